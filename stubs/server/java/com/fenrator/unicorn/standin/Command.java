// The stand-in of the app's server (tests only): one command of the server, answering one request.
package com.fenrator.unicorn.standin;

/** One server command: reads the request and answers it from the stand-in's state. */
public interface Command {
    Reply handle(Call call) throws Exception;
}
