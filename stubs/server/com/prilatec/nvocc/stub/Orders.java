package com.prilatec.nvocc.stub;

/**
 * The server stand-in's orders, tasks and task files.
 */
public class Orders {

    Orders(StubServer server) {
    }
}
