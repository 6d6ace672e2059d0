package com.prilatec.nvocc.stub;

/**
 * The server stand-in's owner profiles, ships and payees.
 */
public class Profiles {

    Profiles(StubServer server) {
    }
}
