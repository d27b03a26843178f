/*
 * Locates and parses the APK Signing Block of an open APK. findApkSigningBlock scans the file tail
 * for the ZIP End of Central Directory record to learn where the Central Directory starts. It then
 * checks the magic and size in the 24-byte footer just before it, and reads the whole block.
 * findIdValues walks that block's ID-value pairs. A structure that does not fit raises
 * SignatureNotFoundException, and a short read raises EOFException.
 */
package com.telvonix.sdk.framework.walle;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block, which sits right before the ZIP Central Directory:
 * size (uint64), ID-value pairs (uint64 length, uint32 id, value), size again (uint64) and the magic
 * "APK Sig Block 42". All numbers are little-endian.
 */
final class ApkUtil {
    /**
     * Compared against footer bytes 8-15 and 16-23 read as little-endian longs; together they form
     * the magic.
     */
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private ApkUtil() {
    }

    /**
     * The whole block (array-backed) and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirOffset(channel);
        // Room is needed for the 24-byte footer plus the leading 8-byte size.
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The footer size counts everything after the leading size field. Example: size 4096 with
        // the Central Directory at 100000 gives offset 95896 and a 4104-byte read.
        long blockOffset = centralDirOffset - sizeInFooter - 8;
        // Below 24 there is no room for the trailing size and magic; the upper bound keeps size +
        // 8 within an int buffer.
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8 || blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (sizeInFooter + 8));
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match");
        }
        return Pair.of(block, blockOffset);
    }

    /**
     * Each value is a slice of the block, keyed by its id.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        // Drops the leading 8-byte size and the trailing 24 bytes, leaving only the pairs.
        ByteBuffer pairs = slice(block, 8, block.capacity() - 24);
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry");
            }
            long length = pairs.getLong();
            // The length covers the 4-byte id plus the value, so it must be at least 4 and fit in
            // what is left.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block entry size out of range: " + length);
            }
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            // A repeated id replaces the earlier value but keeps its first map position.
            result.put(id, slice(pairs, pairs.position(), next));
            pairs.position(next);
        }
        return result;
    }

    /**
     * The End of Central Directory record is the last 22 bytes plus a comment of up to 65535 bytes
     * whose length the record states.
     */
    private static long findCentralDirOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long size = channel.size();
        if (size < EOCD_SIZE) {
            throw new SignatureNotFoundException("APK too small for ZIP End of Central Directory record");
        }
        int maxComment = (int) Math.min(size - EOCD_SIZE, 0xffff);
        ByteBuffer tail = read(channel, size - EOCD_SIZE - maxComment, EOCD_SIZE + maxComment);
        // Tries no comment first, then one byte further back each step, accepting a signature only
        // where the stated comment length equals the distance. Example: a 5-byte comment puts the
        // record at pos maxComment - 5.
        for (int comment = 0; comment <= maxComment; comment++) {
            int pos = maxComment - comment;
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == comment) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("ZIP End of Central Directory record not found");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(offset);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer) < 0) {
                throw new EOFException();
            }
        }
        buffer.flip();
        return buffer;
    }

    private static ByteBuffer slice(ByteBuffer source, int start, int end) {
        ByteBuffer copy = source.duplicate();
        copy.position(start);
        copy.limit(end);
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
