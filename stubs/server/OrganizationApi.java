/* Backend stand-in (see StubServer): organizations, members, applications. */
package server;

public class OrganizationApi {

    void register(StubServer server) {
    }
}
