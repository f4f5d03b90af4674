package net.brinevio.evac.game;

// Slot manager. Buffer for save file data. Packed header, checksum, and encryption.
public final class SaveManager {
    
    private byte[] data;            // shared buffer
    private DataStream buffer;      // DataStream wrapper for buffer
    private Cipher cipher;          // keyed from the device id
    public int slot;                // byte after the header, read by load(); -1 if loading failed
    
    public SaveManager(int slot)
    {
        byte[] seed = Base64.toBytes("evac" + mojo.Platform.deviceId());
        byte[] key = mojo.Platform.hash(seed, 0, seed.length);
        cipher = new Cipher(key);
        
        int maxRawSaveSize = 1024;
        int maxRawBlockSize = Cipher.paddedSize(maxRawSaveSize);
        buffer = new DataStream(maxRawBlockSize);
        data = buffer.bytes();
    }
    
    /**
     * Caller should populate the stream and commit via save(), but must not retain a reference.
     */
    public final DataStream beginWrite()
    {
        buffer.wrap(data, 0, data.length);
        // Skip the 8-byte header (2-byte magic, 2-byte size, 4-byte checksum) that save() fills in
        // afterwards; the byte written next is the one load() returns as slot.
        buffer.seek(8);
        buffer.writeByte(5);
        return buffer;
    }
    
    public final void save(int slot)
    {
        // Size counts the header too, so it is at least 9 after beginWrite().
        int size = buffer.position();
        // The checksum covers only the bytes written after the header, including the byte from
        // beginWrite().
        int checksum = Base64.checksum(data, 8, size - 8);
        buffer.rewind();
        buffer.writeShort(64207);
        buffer.writeShort(size);
        buffer.writeInt(checksum);
        // The whole buffer is encrypted and written, so a slot always holds data.length bytes,
        // whatever the payload size.
        cipher.encrypt(data, 0, data.length, data, 0);
        mojo.Platform.writeSlot(slot, data, 0, data.length);
    }
    
    public final DataStream load(int slot)
    {
        this.slot = -1;
        byte[] raw = mojo.Platform.readSlot(slot);
        if (null == raw) {
            return null;
        }
        int rawSize = raw.length;
        if (rawSize < 8 || rawSize > data.length) {
            return null;
        }
        
        // Big-endian 16-bit magic read from the raw bytes: a slot that starts with it is taken as
        // plain data and copied, anything else is decrypted.
        int magic = ((raw[0] & 255) << 8) | (raw[1] & 255);
        if (64207 == magic) {
            mojo.Platform.copyArray(raw, 0, data, 0, rawSize);  // stored unencrypted
        } else {
            cipher.decrypt(raw, 0, rawSize, data, 0);
        }
        
        buffer.wrap(data, 0, rawSize);
        magic = buffer.readShort() & 0x0000FFFF;
        if (64207 != magic) {
            return null;
        }
        
        int claimedSize = buffer.readShort() & 0x0000FFFF;
        if (rawSize < claimedSize) {
            return null;
        }
        
        // Uses the claimed size, so bytes past it (encryption padding) are not checked.
        int checksum = Base64.checksum(data, 8, claimedSize - 8);
        int claimedChecksum = buffer.readInt();
        if (checksum != claimedChecksum) {
            return null;
        }
        
        this.slot = buffer.readByte() & 0xFF;
        return buffer;
    }
}
