package com.prilatec.nvocc.view.ui.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prilatec.nvocc.R;
import com.prilatec.nvocc.view.FinalStatementActivity;
import com.prilatec.nvocc.view.StatementOfAccountActivity;

/**
 * Fragment whose two text entries each open a statement screen; it keeps no state, so recreating
 * it only rebuilds the listeners.
 */
public class BillFragment extends Fragment {


    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bill, container, false);
        TextView tvBill = root.findViewById(R.id.tvBill);

        // Opens StatementOfAccountActivity with no extras, so that screen must load everything
        // itself.
        tvBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StatementOfAccountActivity.class);
                startActivity(intent);
            }
        });

        TextView tvFee = root.findViewById(R.id.tvFee);
        // Opens FinalStatementActivity, also with no extras and no result expected.
        tvFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FinalStatementActivity.class);
                startActivity(intent);
            }
        });

        return root;
    }

}
