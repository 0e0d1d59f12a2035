/* Backend stand-in (see StubServer): events, joins, signs, supports, dynamics, publishing. */
package server;

public class EventApi {

    void register(StubServer server) {
    }
}
