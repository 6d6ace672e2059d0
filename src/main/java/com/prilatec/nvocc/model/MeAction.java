/*
 * Pairs an int logo and a name with a status code and its label; the constructor sets all four
 * public fields.
 */
package com.prilatec.nvocc.model;

public class MeAction {
    public int logo ;
    public String name;

    public MeAction(int logo, String name, int statusCode, String statusName) {
        this.logo = logo;
        this.name = name;
        this.statusCode = statusCode;
        this.statusName = statusName;
    }

    public int statusCode;
    public String statusName;

}
