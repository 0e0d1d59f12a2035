/* Backend stand-in (see StubServer): PE exam practice, online exam, GPS and morning runs, out-of-lesson records. */
package server;

public class ExamRunApi {

    void register(StubServer server) {
    }
}
