/* Backend stand-in (see StubServer): services, experts, orders, evaluations, lessons. */
package server;

public class ServiceApi {

    void register(StubServer server) {
    }
}
