/* Backend stand-in (see StubServer): chat tokens, groups and user info for the chat stand-in. */
package server;

public class ChatApi {

    void register(StubServer server) {
    }
}
