package stub;

/**
 * Backend stand-in for the app: the calls of the jobs beyond shopping (J34 on).
 */
public final class More {

    private More() {
    }

    public static void register(Dispatcher d, final Data data) {
    }
}
