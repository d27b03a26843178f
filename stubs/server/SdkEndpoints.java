package server;

/** The SDK server's endpoints of the stand-in server (see StandInServer). */
final class SdkEndpoints {

    static void register() {
    }
}
