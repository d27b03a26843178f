package server;

/** The channel server's endpoints of the stand-in server (see StandInServer). */
final class ChannelEndpoints {

    static void register() {
    }
}
