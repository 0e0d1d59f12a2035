/* Backend stand-in (see StubServer): the me tab: profile, interests, feedback, messages. */
package server;

public class PersonApi {

    void register(StubServer server) {
    }
}
