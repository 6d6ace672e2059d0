package com.prilatec.nvocc.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Ship owner accounts of the server stand-in: login and the account commands.
 * Seeds one certified owner and one uncertified owner.
 */
public class Accounts {

    /** Status of a certified profile. */
    public static final int CERTIFIED = 1;

    public static class Owner {
        public String id;
        public String phone;
        public String password;
        public String token;
        public String name = "";
        /** Profile certification: 0 none, 1 certified. */
        public int status;
    }

    public final List<Owner> owners = new ArrayList<>();
    private int nextId = 1;

    Accounts(StubServer server) {
        add("13800000001", "123456", "张海", CERTIFIED);
        add("13800000002", "123456", "", 0);

        server.onOpen("login", new StubServer.Cmd() {
            @Override
            public Object run(Owner none, JSONObject params) throws StubServer.Refused, JSONException {
                Owner owner = byPhone(params.optString("account"));
                if (owner == null || !owner.password.equals(params.optString("pwd"))) {
                    throw new StubServer.Refused("账号或密码错误");
                }
                owner.token = UUID.randomUUID().toString();
                return new JSONObject()
                        .put("token", owner.token)
                        .put("userName", owner.name)
                        .put("mobile", owner.phone)
                        .put("auth", owner.status == CERTIFIED);
            }
        });
    }

    public Owner add(String phone, String password, String name, int status) {
        Owner owner = new Owner();
        owner.id = String.valueOf(nextId++);
        owner.phone = phone;
        owner.password = password;
        owner.name = name;
        owner.status = status;
        owners.add(owner);
        return owner;
    }

    public Owner byPhone(String phone) {
        for (Owner owner : owners) {
            if (owner.phone.equals(phone)) {
                return owner;
            }
        }
        return null;
    }

    Owner byToken(String token) {
        for (Owner owner : owners) {
            if (owner.token != null && owner.token.equals(token)) {
                return owner;
            }
        }
        return null;
    }
}
