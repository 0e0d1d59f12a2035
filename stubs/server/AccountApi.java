/* Backend stand-in (see StubServer): log in, register, passwords, phone codes, school binding. */
package server;

public class AccountApi {

    void register(StubServer server) {
    }
}
