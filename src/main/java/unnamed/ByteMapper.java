package unnamed;

/**
 * Turns one byte into text. Ids 0 (audio media keys), 12 (checkpoint tokens) and 13 (video media
 * keys) all write two lowercase hex digits.
 */
public final class ByteMapper {
    public final int id;

    public ByteMapper(int id) {
        this.id = id;
    }

    public final String map(byte value) {
        switch (id) {
            case 0:
            case 12:
            case 13:
                return String.format("%02x", value & 0xff);
            default:
                throw new UnhandledStatusError();
        }
    }
}
