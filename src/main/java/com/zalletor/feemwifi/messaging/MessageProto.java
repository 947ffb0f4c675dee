/*
 * A protocol-buffers-lite message for one packet, with fifteen optional fields numbered 1 to 15:
 * action, sender, type, raw payload, text, message id, timestamp, file size, transfer id, file
 * name, offset, owner, length, device description and alias. bitField0_ keeps one presence bit per
 * field, and only present fields are serialised. Text fields are stored as Object holding either a
 * String or a UTF-8 ByteString. The public getters decode and keep the String, while the private
 * *Bytes helpers encode and keep the ByteString. Parsing and building go through PacketBuilder,
 * and the serialised size is computed once and cached.
 */
package com.zalletor.feemwifi.messaging;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class MessageProto extends GeneratedMessageLite {

    private static final MessageProto DEFAULT_INSTANCE;

    /**
     * Package-visible constructor. Its argument is ignored and it delegates to the private
     * no-argument constructor.
     */
    MessageProto(char unused) {
        this();
    }

    private MessageProto() {
        super();
    }

    /**
     * Used by the static initialiser to build DEFAULT_INSTANCE.
     */
    private MessageProto(byte b) {
    }

    /**
     * A shared message whose fields hold empty text, ByteString.EMPTY and zeros, with no presence
     * bits set, so it serialises to zero bytes.
     */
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
     * Parses the whole array into a new PacketBuilder and passes it to PacketBuilder.buildParsed.
     * A null array throws NullPointerException at data.length.
     */
    public static MessageProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PacketBuilder.buildParsed(PacketBuilder.create().mergeFrom(data, 0, data.length));
    }

    public static PacketBuilder newBuilder() {
        return PacketBuilder.create();
    }

    /**
     * Bytes read from the wire are decoded on each call. The String replaces the stored ByteString
     * only when the bytes are valid UTF-8. Invalid bytes stay stored, so serialising again writes
     * them back as they were, not the replacement characters that toStringUtf8 produces.
     */
    public final String getAction() {
        String s;
        Object object = this.action;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.action = s;
            }
        }
        return s;
    }

    /**
     * The inverse of getAction: a String is encoded once and the ByteString replaces it, so repeated
     * serialisation does not re-encode the text.
     */
    private ByteString getActionBytes() {
        ByteString bs;
        Object object = this.action;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.action = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    /**
     * Field 2, decoded and cached the same way as getAction.
     */
    public final String getSenderId() {
        String s;
        Object object = this.senderId;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.senderId = s;
            }
        }
        return s;
    }

    /**
     * The ByteString cached here is what writeTo and getSerializedSize read for field 2.
     */
    private ByteString getSenderIdBytes() {
        ByteString bs;
        Object object = this.senderId;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.senderId = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getType() {
        String s;
        Object object = this.type;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.type = s;
            }
        }
        return s;
    }

    private ByteString getTypeBytes() {
        ByteString bs;
        Object object = this.type;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.type = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    /**
     * Bit 8 marks field 4. payload is a ByteString with no string conversion, read directly from
     * the public field.
     */
    public final boolean hasPayload() {
        return (this.bitField0_ & 8) == 8;
    }

    /**
     * Field 5. The getters below follow the same rule for fields 6, 9, 10, 14 and 15.
     */
    public final String getText() {
        String s;
        Object object = this.text;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.text = s;
            }
        }
        return s;
    }

    private ByteString getTextBytes() {
        ByteString bs;
        Object object = this.text;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.text = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getMessageId() {
        String s;
        Object object = this.messageId;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.messageId = s;
            }
        }
        return s;
    }

    private ByteString getMessageIdBytes() {
        ByteString bs;
        Object object = this.messageId;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.messageId = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getTransferId() {
        String s;
        Object object = this.transferId;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.transferId = s;
            }
        }
        return s;
    }

    private ByteString getTransferIdBytes() {
        ByteString bs;
        Object object = this.transferId;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.transferId = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getFileName() {
        String s;
        Object object = this.fileName;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.fileName = s;
            }
        }
        return s;
    }

    private ByteString getFileNameBytes() {
        ByteString bs;
        Object object = this.fileName;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.fileName = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    /**
     * Encodes field 12 for serialisation, caching it like the other *Bytes helpers.
     */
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

    public final String getDeviceDescription() {
        String s;
        Object object = this.deviceDescription;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.deviceDescription = s;
            }
        }
        return s;
    }

    private ByteString getDeviceDescriptionBytes() {
        ByteString bs;
        Object object = this.deviceDescription;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.deviceDescription = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    public final String getAlias() {
        String s;
        Object object = this.alias;
        if (object instanceof String) {
            s = (String) object;
        } else {
            ByteString bs = (ByteString) object;
            s = bs.toStringUtf8();
            if (Internal.isValidUtf8(bs)) {
                this.alias = s;
            }
        }
        return s;
    }

    private ByteString getAliasBytes() {
        ByteString bs;
        Object object = this.alias;
        if (object instanceof String) {
            bs = ByteString.copyFromUtf8((String) object);
            this.alias = bs;
        } else {
            bs = (ByteString) object;
        }
        return bs;
    }

    /**
     * No field is required, so nothing is checked. The first call stores 1 in place of -1
     * (unknown) and returns true, and a stored 1 returns true again. Only a stored value other
     * than -1 or 1 would give false.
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
        // Computing the size first fills the memoized size and turns any String fields into cached
        // ByteStrings before writing starts.
        this.getSerializedSize();
        // Fields are written in ascending field-number order. Field n is present when bit 1<<(n-1)
        // is set, so field 15, alias, uses 16384.
        if ((this.bitField0_ & 1) == 1) {
            output.writeBytes(1, this.getActionBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeBytes(2, this.getSenderIdBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBytes(3, this.getTypeBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeBytes(4, this.payload);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeBytes(5, this.getTextBytes());
        }
        if ((this.bitField0_ & 32) == 32) {
            output.writeBytes(6, this.getMessageIdBytes());
        }
        if ((this.bitField0_ & 64) == 64) {
            // Numeric fields 7, 8, 11 and 13 go out as int64 varints, and negative values take ten
            // bytes.
            output.writeInt64(7, this.timestamp);
        }
        if ((this.bitField0_ & 128) == 128) {
            output.writeInt64(8, this.fileSize);
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeBytes(9, this.getTransferIdBytes());
        }
        if ((this.bitField0_ & 512) == 512) {
            output.writeBytes(10, this.getFileNameBytes());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            output.writeInt64(11, this.offset);
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.writeBytes(12, this.getOwnerBytes());
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.writeInt64(13, this.length);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            output.writeBytes(14, this.getDeviceDescriptionBytes());
        }
        if ((this.bitField0_ & 16384) == 16384) {
            output.writeBytes(15, this.getAliasBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        // -1 means not yet computed. Once computed, the cached size is returned unchanged, so
        // fields must not change after the first call or the size would disagree with what writeTo
        // emits.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // size and next alternate as running totals, and each present field adds its tag, length
        // prefix and body. Example: with only action set to hi, the size is 1 tag byte + 1 length
        // byte + 2 data bytes = 4.
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeBytesSize(1, this.getActionBytes());
        }
        int next = size;
        if ((this.bitField0_ & 2) == 2) {
            next = size + CodedOutputStream.computeBytesSize(2, this.getSenderIdBytes());
        }
        size = next;
        if ((this.bitField0_ & 4) == 4) {
            size = next + CodedOutputStream.computeBytesSize(3, this.getTypeBytes());
        }
        next = size;
        if ((this.bitField0_ & 8) == 8) {
            next = size + CodedOutputStream.computeBytesSize(4, this.payload);
        }
        size = next;
        if ((this.bitField0_ & 16) == 16) {
            size = next + CodedOutputStream.computeBytesSize(5, this.getTextBytes());
        }
        next = size;
        if ((this.bitField0_ & 32) == 32) {
            next = size + CodedOutputStream.computeBytesSize(6, this.getMessageIdBytes());
        }
        size = next;
        if ((this.bitField0_ & 64) == 64) {
            size = next + CodedOutputStream.computeInt64Size(7, this.timestamp);
        }
        next = size;
        if ((this.bitField0_ & 128) == 128) {
            next = size + CodedOutputStream.computeInt64Size(8, this.fileSize);
        }
        size = next;
        if ((this.bitField0_ & 256) == 256) {
            size = next + CodedOutputStream.computeBytesSize(9, this.getTransferIdBytes());
        }
        next = size;
        if ((this.bitField0_ & 512) == 512) {
            next = size + CodedOutputStream.computeBytesSize(10, this.getFileNameBytes());
        }
        size = next;
        if ((this.bitField0_ & 1024) == 1024) {
            size = next + CodedOutputStream.computeInt64Size(11, this.offset);
        }
        next = size;
        if ((this.bitField0_ & 2048) == 2048) {
            next = size + CodedOutputStream.computeBytesSize(12, this.getOwnerBytes());
        }
        size = next;
        if ((this.bitField0_ & 4096) == 4096) {
            size = next + CodedOutputStream.computeInt64Size(13, this.length);
        }
        next = size;
        if ((this.bitField0_ & 8192) == 8192) {
            next = size + CodedOutputStream.computeBytesSize(14, this.getDeviceDescriptionBytes());
        }
        size = next;
        if ((this.bitField0_ & 16384) == 16384) {
            size = next + CodedOutputStream.computeBytesSize(15, this.getAliasBytes());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Starts a fresh PacketBuilder and merges this message into it.
     */
    public final PacketBuilder toBuilder() {
        return PacketBuilder.create().mergeFrom(this);
    }

    static {
        // The default instance gets empty values so that getters on it return empty text or 0
        // rather than null. bitField0_ stays 0.
        DEFAULT_INSTANCE = new MessageProto((byte) 0);
        MessageProto.DEFAULT_INSTANCE.action = "";
        MessageProto.DEFAULT_INSTANCE.senderId = "";
        MessageProto.DEFAULT_INSTANCE.type = "";
        MessageProto.DEFAULT_INSTANCE.payload = ByteString.EMPTY;
        MessageProto.DEFAULT_INSTANCE.text = "";
        MessageProto.DEFAULT_INSTANCE.messageId = "";
        MessageProto.DEFAULT_INSTANCE.timestamp = 0L;
        MessageProto.DEFAULT_INSTANCE.fileSize = 0L;
        MessageProto.DEFAULT_INSTANCE.transferId = "";
        MessageProto.DEFAULT_INSTANCE.fileName = "";
        MessageProto.DEFAULT_INSTANCE.offset = 0L;
        MessageProto.DEFAULT_INSTANCE.owner = "";
        MessageProto.DEFAULT_INSTANCE.length = 0L;
        MessageProto.DEFAULT_INSTANCE.deviceDescription = "";
        MessageProto.DEFAULT_INSTANCE.alias = "";
    }

    /**
     * String-valued fields are typed Object so they can hold either a String or a ByteString,
     * which the getters and *Bytes helpers swap.
     */
    Object action;
    Object senderId;
    Object type;
    /**
     * Public, so writes to it do not touch bit 8. writeTo sends it only when that bit is set.
     */
    public ByteString payload;
    Object text;
    Object messageId;
    /**
     * timestamp, fileSize, offset and length are fields 7, 8, 11 and 13, serialised as int64.
     */
    long timestamp;
    long fileSize;
    Object transferId;
    Object fileName;
    long offset;
    Object owner;
    long length;
    Object deviceDescription;
    Object alias;
    /**
     * -1 means unknown and 1 means initialised; see isInitialized.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Stays -1 until getSerializedSize first runs.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits for all fifteen fields, with bit value 1<<(field number - 1). Zero means no
     * field is set.
     */
    int bitField0_;
}
