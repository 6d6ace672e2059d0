/*
 * Holds the timestamps and measured weights of one order's voyage and turns them into six display
 * steps through get. Each step is built from a label, a time trimmed by formatDate and an optional
 * weight line.
 */
package com.prilatec.nvocc.model;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusModel {
     public String arriveUnloadingDate;
     public String leaveLoadingDate;
     public String arrivalLoadingDate;
     public String loadingTime;
     public String unloadingTime;
     public String finishTime;
     public String taskId;
     public String corderId;
     public String actualLoadingWeight;
     public String actualUnloadingWeight;

    /**
     * Insertion fixes the step order: arrival at the loading port, loading, departure, arrival at
     * the destination, unloading, completion. Only the loading and unloading steps carry a weight
     * line; the others pass "" for weight.
     */
    public List<DataBean> get() {
            List<DataBean>beans=new ArrayList<>();
            beans.add(new DataBean("到达起运港","到港时间: "+formatDate(arrivalLoadingDate),""));
            beans.add(new DataBean("装货","到港时间: "+formatDate(loadingTime),"实际装货量(吨): "+actualLoadingWeight));
            beans.add(new DataBean("离开起运港","离港时间: "+formatDate(leaveLoadingDate),""));
            beans.add(new DataBean("到达目的港","到港时间: "+formatDate(arriveUnloadingDate),""));
            beans.add(new DataBean("卸货","卸货完成: "+formatDate(unloadingTime),"实际卸货量(吨): "+actualUnloadingWeight));
            beans.add(new DataBean("运输完成","运输完成: "+formatDate(finishTime),""));
            return beans;
    }

    // keeps the date up to the minutes, or "" when there is no full date
    public String formatDate(String a){
        // A 19-character value keeps its first 16 characters. A value of exactly 16 characters, or
        // null, returns "" because the check is strictly greater than 16.
        if (a != null && a.length()>16) {
            return a.substring(0,16);
        }
        return "";
    }


    public static class DataBean{
        public String status;
        public String time;
        public String weight;

        public DataBean(String status, String time, String weight) {
            this.status = status;
            this.time = time;
            this.weight = weight;
        }
    }
}
