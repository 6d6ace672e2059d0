package com.prilatec.nvocc.stub;

/**
 * The server stand-in's bills and settlements.
 */
public class Bills {

    Bills(StubServer server) {
    }
}
