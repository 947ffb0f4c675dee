package com.zalletor.feemwifi.messaging;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Lite protobuf message with fifteen optional fields. Presence bits in bitField0_ run 1, 2, 4 and
 * so on up to 16384, and they match the field numbers 1 to 15 in that order.
 */
public final class MessageProto extends GeneratedMessageLite {

    private static final MessageProto DEFAULT_INSTANCE;

    MessageProto(char unused) {
        this();
    }

    /**
     * The marker constructors are overloaded only by parameter type. The char variant delegates to
     * this one, while the byte variant used for DEFAULT_INSTANCE skips the super call with a byte
     * argument.
     */
    private MessageProto() {
        super();
    }

    private MessageProto(byte b) {
    }

    public static MessageProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final MessageProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final PacketBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Parses data through a fresh builder. The length passed is the whole array.
     */
    public static MessageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PacketBuilder.buildParsed((PacketBuilder) PacketBuilder.create().mergeFrom(data, 0, data.length));
    }

    public static PacketBuilder newBuilder() {
        return PacketBuilder.create();
    }

    /**
     * String fields hold either a String or a ByteString. The decoded text is cached back into the
     * field only when the bytes are valid UTF-8, so invalid bytes are re-decoded on every call and
     * survive unchanged for serialisation.
     */
    public final String getName() {
        String s;
        Object object = this.name;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.name = s;
            }
        }
        return s;
    }

    /**
     * The inverse of getName: a String is encoded once and the ByteString replaces it, so repeated
     * serialisation does not re-encode the text.
     */
    private ByteString getNameBytes() {
        ByteString bs;
        Object object = this.name;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.name = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getSummary() {
        String s;
        Object object = this.summary;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.summary = s;
            }
        }
        return s;
    }

    private ByteString getSummaryBytes() {
        ByteString bs;
        Object object = this.summary;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.summary = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getLocation() {
        String s;
        Object object = this.location;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.location = s;
            }
        }
        return s;
    }

    private ByteString getLocationBytes() {
        ByteString bs;
        Object object = this.location;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.location = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    /**
     * Bit 8 marks field 4, the payload. Only the payload has a presence query here.
     */
    public final boolean hasPayload() {
        return (this.bitField0_ & 8) == 8;
    }

    public final String getTag() {
        String s;
        Object object = this.tag;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.tag = s;
            }
        }
        return s;
    }

    private ByteString getTagBytes() {
        ByteString bs;
        Object object = this.tag;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.tag = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getCode() {
        String s;
        Object object = this.code;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.code = s;
            }
        }
        return s;
    }

    private ByteString getCodeBytes() {
        ByteString bs;
        Object object = this.code;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.code = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getHost() {
        String s;
        Object object = this.host;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.host = s;
            }
        }
        return s;
    }

    private ByteString getHostBytes() {
        ByteString bs;
        Object object = this.host;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.host = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getRegion() {
        String s;
        Object object = this.region;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.region = s;
            }
        }
        return s;
    }

    private ByteString getRegionBytes() {
        ByteString bs;
        Object object = this.region;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.region = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    private ByteString getOwnerBytes() {
        ByteString bs;
        Object object = this.owner;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.owner = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getExtra() {
        String s;
        Object object = this.extra;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.extra = s;
            }
        }
        return s;
    }

    private ByteString getExtraBytes() {
        ByteString bs;
        Object object = this.extra;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.extra = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getNote() {
        String s;
        Object object = this.note;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.note = s;
            }
        }
        return s;
    }

    private ByteString getNoteBytes() {
        ByteString bs;
        Object object = this.note;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.note = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    /**
     * Every field is optional, so the first call records 1 and the method is always true after
     * that.
     */
    public final boolean isInitialized() {
        boolean initialized = true;
        byte state = this.memoizedIsInitialized;
        if (state != -1) {
            if (state != 1) {
                initialized = false;
            }
        } else {
            this.memoizedIsInitialized = 1;
        }
        return initialized;
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // This call fills memoizedSerializedSize before writing. The fields are then written in
        // ascending field number, each only when its presence bit is set, so unset fields cost no
        // bytes.
        this.getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeBytes(1, this.getNameBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeBytes(2, this.getSummaryBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBytes(3, this.getLocationBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeBytes(4, this.payload);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeBytes(5, this.getTagBytes());
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeBytes(6, this.getCodeBytes());
        }
        if ((this.bitField0_ & 64) == 64) {
            output.writeInt64(7, this.startTime);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeInt64(8, this.endTime);
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeBytes(9, this.getHostBytes());
        }
        if ((this.bitField0_ & 512) == 512) {
            output.writeBytes(10, this.getRegionBytes());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            output.writeInt64(11, this.totalSize);
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.writeBytes(12, this.getOwnerBytes());
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.writeInt64(13, this.count);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            output.writeBytes(14, this.getExtraBytes());
        }
        if ((this.bitField0_ & 16384) == 16384) {
            output.writeBytes(15, this.getNoteBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        // The size is computed once and memoized. Any change to a field after the first call would
        // leave it stale, so the message must stay unchanged once it has been sized or written.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // size and next alternate as running totals, so each set field adds its encoded length to
        // whatever came before.
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeBytesSize(1, this.getNameBytes());
        }
        int next = size;
        if ((this.bitField0_ & 2) == 2) {
            next = size + CodedOutputStream.computeBytesSize(2, this.getSummaryBytes());
        }
        size = next;
        if ((this.bitField0_ & 4) == 4) {
            size = next + CodedOutputStream.computeBytesSize(3, this.getLocationBytes());
        }
        next = size;
        if ((this.bitField0_ & 8) == 8) {
            next = size + CodedOutputStream.computeBytesSize(4, this.payload);
        }
        size = next;
        if ((this.bitField0_ & 16) == 16) {
            size = next + CodedOutputStream.computeBytesSize(5, this.getTagBytes());
        }
        next = size;
        if ((this.bitField0_ & 32) == 32) {
            next = size + CodedOutputStream.computeBytesSize(6, this.getCodeBytes());
        }
        size = next;
        if ((this.bitField0_ & 64) == 64) {
            size = next + CodedOutputStream.computeInt64Size(7, this.startTime);
        }
        next = size;
        if ((this.bitField0_ & 128) == 128) {
            next = size + CodedOutputStream.computeInt64Size(8, this.endTime);
        }
        size = next;
        if ((this.bitField0_ & 256) == 256) {
            size = next + CodedOutputStream.computeBytesSize(9, this.getHostBytes());
        }
        next = size;
        if ((this.bitField0_ & 512) == 512) {
            next = size + CodedOutputStream.computeBytesSize(10, this.getRegionBytes());
        }
        size = next;
        if ((this.bitField0_ & 1024) == 1024) {
            size = next + CodedOutputStream.computeInt64Size(11, this.totalSize);
        }
        next = size;
        if ((this.bitField0_ & 2048) == 2048) {
            next = size + CodedOutputStream.computeBytesSize(12, this.getOwnerBytes());
        }
        size = next;
        if ((this.bitField0_ & 4096) == 4096) {
            size = next + CodedOutputStream.computeInt64Size(13, this.count);
        }
        next = size;
        if ((this.bitField0_ & 8192) == 8192) {
            next = size + CodedOutputStream.computeBytesSize(14, this.getExtraBytes());
        }
        size = next;
        if ((this.bitField0_ & 16384) == 16384) {
            size = next + CodedOutputStream.computeBytesSize(15, this.getNoteBytes());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public final PacketBuilder toBuilder() {
        return PacketBuilder.create().mergeFrom(this);
    }

    static {
        // The default instance holds empty strings, ByteString.EMPTY and zeros, so the getters
        // never return null for it. No presence bits are set, so it serialises to zero bytes.
        DEFAULT_INSTANCE = new MessageProto((byte) 0);
        MessageProto.DEFAULT_INSTANCE.name = "";
        MessageProto.DEFAULT_INSTANCE.summary = "";
        MessageProto.DEFAULT_INSTANCE.location = "";
        MessageProto.DEFAULT_INSTANCE.payload = ByteString.EMPTY;
        MessageProto.DEFAULT_INSTANCE.tag = "";
        MessageProto.DEFAULT_INSTANCE.code = "";
        MessageProto.DEFAULT_INSTANCE.startTime = 0L;
        MessageProto.DEFAULT_INSTANCE.endTime = 0L;
        MessageProto.DEFAULT_INSTANCE.host = "";
        MessageProto.DEFAULT_INSTANCE.region = "";
        MessageProto.DEFAULT_INSTANCE.totalSize = 0L;
        MessageProto.DEFAULT_INSTANCE.owner = "";
        MessageProto.DEFAULT_INSTANCE.count = 0L;
        MessageProto.DEFAULT_INSTANCE.extra = "";
        MessageProto.DEFAULT_INSTANCE.note = "";
    }

    Object name;
    Object summary;
    Object location;
    public ByteString payload;
    Object tag;
    Object code;
    long startTime;
    long endTime;
    Object host;
    Object region;
    long totalSize;
    Object owner;
    long count;
    Object extra;
    Object note;
    /**
     * -1 means not yet computed for both memo fields.
     */
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    int bitField0_;
}
