/* Backend stand-in (see StubServer): PE body test scores, history, rank, sports, trial and guessed scores. */
package server;

public class BodyTestApi {

    void register(StubServer server) {
    }
}
