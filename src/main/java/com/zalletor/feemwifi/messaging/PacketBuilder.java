/*
 * Collects the fields of one MessageProto packet and produces it, either from setters or by
 * parsing protobuf wire data. Each field has a presence bit in bitField0: a setter or a parsed tag
 * turns it on, and clear() turns it off. buildPartial copies every field value plus those bits
 * into a new MessageProto. mergeFrom(MessageProto) copies back only the fields whose bits are set
 * in the other message. String fields are typed Object because they hold a String after a setter
 * but a ByteString straight from the parser.
 */
package com.zalletor.feemwifi.messaging;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class PacketBuilder extends GeneratedMessageLite.Builder<MessageProto, PacketBuilder> {
    /**
     * Holds either a String from setAction or a ByteString from readBytes, so parsing needs no
     * UTF-8 decoding. The other Object fields work the same way.
     */
    private Object action;
    private Object senderId;
    private Object type;
    private ByteString payload;
    private Object text;
    private Object messageId;
    private long timestamp;
    private long fileSize;
    private Object transferId;
    private Object fileName;
    private long offset;
    private Object owner;
    private long length;
    private Object deviceDescription;
    private Object alias;
    /**
     * One presence bit per field in declaration order, from 0x1 for action to 0x4000 for alias.
     * Bit 0x800 is owner, which has no setter and is only filled by parsing or by mergeFrom.
     */
    private int bitField0;

    /**
     * Starts with every string field empty, payload as ByteString.EMPTY, numbers at 0 and no
     * presence bits, the same state clear() restores.
     */
    PacketBuilder()
    {
        this.action = "";
        this.senderId = "";
        this.type = "";
        this.payload = ByteString.EMPTY;
        this.text = "";
        this.messageId = "";
        this.transferId = "";
        this.fileName = "";
        this.owner = "";
        this.deviceDescription = "";
        this.alias = "";
    }

    // Builds the parsed message, failing if it isn't initialized.
    static MessageProto buildParsed(PacketBuilder builder) throws InvalidProtocolBufferException {
        // Unlike build(), an uninitialized result is reported as the checked
        // InvalidProtocolBufferException, which parsing callers already handle.
        MessageProto result = builder.buildPartial();
        if (!result.isInitialized()) {
            throw new InvalidProtocolBufferException(new UninitializedMessageException(result).getMessage());
        }
        return result;
    }

    static PacketBuilder create() {
        return new PacketBuilder();
    }

    // Reads tagged fields until the end tag or a field that can't be skipped.
    @Override
    public final PacketBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        // Each tag is (field number << 3) | wire type. For example, 10 is field 1
        // length-delimited, 56 is field 7 varint and 104 is field 13 varint. readTag returns 0 at
        // end of input, which ends the loop.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // A repeated tag sets the same bit again and overwrites the earlier value, so
                    // the last occurrence on the wire wins.
                    bitField0 |= 0x00000001;
                    action = input.readBytes();
                    break;
                case 18:
                    bitField0 |= 0x00000002;
                    senderId = input.readBytes();
                    break;
                case 26:
                    bitField0 |= 0x00000004;
                    type = input.readBytes();
                    break;
                case 34:
                    bitField0 |= 0x00000008;
                    payload = input.readBytes();
                    break;
                case 42:
                    bitField0 |= 0x00000010;
                    text = input.readBytes();
                    break;
                case 50:
                    bitField0 |= 0x00000020;
                    messageId = input.readBytes();
                    break;
                case 56:
                    bitField0 |= 0x00000040;
                    timestamp = input.readInt64();
                    break;
                case 64:
                    bitField0 |= 0x00000080;
                    fileSize = input.readInt64();
                    break;
                case 74:
                    bitField0 |= 0x00000100;
                    transferId = input.readBytes();
                    break;
                case 82:
                    bitField0 |= 0x00000200;
                    fileName = input.readBytes();
                    break;
                case 88:
                    bitField0 |= 0x00000400;
                    offset = input.readInt64();
                    break;
                case 98:
                    bitField0 |= 0x00000800;
                    owner = input.readBytes();
                    break;
                case 104:
                    bitField0 |= 0x00001000;
                    length = input.readInt64();
                    break;
                case 114:
                    bitField0 |= 0x00002000;
                    deviceDescription = input.readBytes();
                    break;
                case 122:
                    bitField0 |= 0x00004000;
                    alias = input.readBytes();
                    break;
                default:
                    // Unknown field numbers are skipped and their data dropped. skipField returns
                    // false on an end-group tag, which ends this message.
                    if (!input.skipField(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public final MessageProto getDefaultInstanceForType() {
        return MessageProto.getDefaultInstance();
    }

    /**
     * Always true because no field is required here, so only the built message's own check can
     * make build() fail.
     */
    public final boolean isInitialized() {
        return true;
    }

    /**
     * Each String setter throws NullPointerException on null before touching the bit or value, so
     * a failed call leaves the builder unchanged.
     */
    public final com.zalletor.feemwifi.messaging.PacketBuilder setAction(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000001;
        action = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setSenderId(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000002;
        senderId = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setType(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000004;
        type = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setPayload(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000008;
        payload = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setText(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000010;
        text = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setMessageId(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000020;
        messageId = value;

        return this;
    }

    /**
     * Long setters accept any value, including 0, and still mark the field present.
     */
    public final com.zalletor.feemwifi.messaging.PacketBuilder setTimestamp(
            long value) {
        bitField0 |= 0x00000040;
        timestamp = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setFileSize(long value) {
        bitField0 |= 0x00000080;
        fileSize = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setTransferId(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000100;
        transferId = value;

        return this;
    }

    public final PacketBuilder setFileName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000200;
        fileName = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setOffset(long value) {
        bitField0 |= 0x00000400;
        offset = value;

        return this;
    }

    /**
     * Length uses bit 0x1000 because 0x800 belongs to owner.
     */
    public final PacketBuilder setLength(long value) {
        bitField0 |= 0x00001000;
        length = value;

        return this;
    }

    public final PacketBuilder setDeviceDescription(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00002000;
        deviceDescription = value;

        return this;
    }

    public final PacketBuilder setAlias(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00004000;
        alias = value;

        return this;
    }

    /**
     * Resets each field to its constructor default and clears its bit one by one, so afterwards no
     * field bit in bitField0 is set.
     */
    public final PacketBuilder clear() {
        super.clear();
        action = "";
        bitField0 = (bitField0 & ~0x00000001);
        senderId = "";
        bitField0 = (bitField0 & ~0x00000002);
        type = "";
        bitField0 = (bitField0 & ~0x00000004);
        payload = ByteString.EMPTY;
        bitField0 = (bitField0 & ~0x00000008);
        text = "";
        bitField0 = (bitField0 & ~0x00000010);
        messageId = "";
        bitField0 = (bitField0 & ~0x00000020);
        timestamp = 0L;
        bitField0 = (bitField0 & ~0x00000040);
        fileSize = 0L;
        bitField0 = (bitField0 & ~0x00000080);
        transferId = "";
        bitField0 = (bitField0 & ~0x00000100);
        fileName = "";
        bitField0 = (bitField0 & ~0x00000200);
        offset = 0L;
        bitField0 = (bitField0 & ~0x00000400);
        owner = "";
        bitField0 = (bitField0 & ~0x00000800);
        length = 0L;
        bitField0 = (bitField0 & ~0x00001000);
        deviceDescription = "";
        bitField0 = (bitField0 & ~0x00002000);
        alias = "";
        bitField0 = (bitField0 & ~0x00004000);
        return this;
    }

    @Override
    public final PacketBuilder clone() {
        return create().mergeFrom(buildPartial());
    }

    /**
     * Throws the unchecked UninitializedMessageException, where buildParsed throws a checked one.
     */
    public final MessageProto build() {
        MessageProto result = buildPartial();
        if (!result.isInitialized()) {
            throw new UninitializedMessageException(result);
        }
        return result;
    }


    public final MessageProto buildPartial() {
        MessageProto result = new MessageProto('\0');
        // Every field value is copied whether or not its bit is set, and only the bits decide what
        // the result reports as present. Example: after setAction("x") alone, to_bitField0 is 0x1
        // while senderId is still copied as the empty string.
        int from_bitField0 = bitField0;
        int to_bitField0 = 0;
        if (((from_bitField0 & 0x00000001) == 1)) {
            to_bitField0 |= 0x00000001;
        }
        result.action = action;
        if (((from_bitField0 & 0x00000002) == 2)) {
            to_bitField0 |= 0x00000002;
        }
        result.senderId = senderId;
        if (((from_bitField0 & 0x00000004) == 4)) {
            to_bitField0 |= 0x00000004;
        }
        result.type = type;
        if (((from_bitField0 & 0x00000008) == 8)) {
            to_bitField0 |= 0x00000008;
        }
        result.payload = payload;
        if (((from_bitField0 & 0x00000010) == 0x00000010)) {
            to_bitField0 |= 0x00000010;
        }
        result.text = text;
        if (((from_bitField0 & 0x00000020) == 0x00000020)) {
            to_bitField0 |= 0x00000020;
        }
        result.messageId = messageId;
        if (((from_bitField0 & 0x00000040) == 0x00000040)) {
            to_bitField0 |= 0x00000040;
        }
        result.timestamp = timestamp;
        if (((from_bitField0 & 0x00000080) == 0x00000080)) {
            to_bitField0 |= 0x00000080;
        }
        result.fileSize = fileSize;
        if (((from_bitField0 & 0x00000100) == 0x00000100)) {
            to_bitField0 |= 0x00000100;
        }
        result.transferId = transferId;
        if (((from_bitField0 & 0x00000200) == 0x00000200)) {
            to_bitField0 |= 0x00000200;
        }
        result.fileName = fileName;
        if (((from_bitField0 & 0x00000400) == 0x00000400)) {
            to_bitField0 |= 0x00000400;
        }
        result.offset = offset;
        if (((from_bitField0 & 0x00000800) == 0x00000800)) {
            to_bitField0 |= 0x00000800;
        }
        result.owner = owner;
        if (((from_bitField0 & 0x00001000) == 0x00001000)) {
            to_bitField0 |= 0x00001000;
        }
        result.length = length;
        if (((from_bitField0 & 0x00002000) == 0x00002000)) {
            to_bitField0 |= 0x00002000;
        }
        result.deviceDescription = deviceDescription;
        if (((from_bitField0 & 0x00004000) == 0x00004000)) {
            to_bitField0 |= 0x00004000;
        }
        result.alias = alias;
        // Builder and message use the same bit layout, so the bits transfer unchanged.
        result.bitField0_ = to_bitField0;
        return result;
    }


    public final PacketBuilder mergeFrom(MessageProto other) {
        // Merging the shared default instance does nothing. A message from buildPartial is never
        // that instance, so clone still copies.
        if (other == MessageProto.getDefaultInstance()) return this;
        // Fields are copied through the setters, so each also sets its bit here. Fields absent in
        // other leave this builder's values as they were.
        if ((other.bitField0_ & 0x00000001) == 0x00000001) {
            setAction(other.getAction());
        }
        if ((other.bitField0_ & 0x00000002) == 0x00000002) {
            setSenderId(other.getSenderId());
        }
        if ((other.bitField0_ & 0x00000004) == 0x00000004) {
            setType(other.getType());
        }
        if (other.hasPayload()) {
            setPayload(other.payload);
        }
        if ((other.bitField0_ & 0x00000010) == 0x00000010) {
            setText(other.getText());
        }
        if ((other.bitField0_ & 0x00000020) == 0x00000020) {
            setMessageId(other.getMessageId());
        }
        if ((other.bitField0_ & 0x00000040) == 0x00000040) {
            setTimestamp(other.timestamp);
        }
        if ((other.bitField0_ & 0x00000080) == 0x00000080) {
            setFileSize(other.fileSize);
        }
        if ((other.bitField0_ & 0x00000100) == 0x00000100) {
            setTransferId(other.getTransferId());
        }
        if ((other.bitField0_ & 0x00000200) == 0x00000200) {
            setFileName(other.getFileName());
        }
        if ((other.bitField0_ & 0x00000400) == 0x00000400) {
            setOffset(other.offset);
        }
        if ((other.bitField0_ & 0x00000800) == 0x00000800) {
            // Owner has no setter, so it is copied here directly. A ByteString is decoded as
            // UTF-8, and the decoded String is cached back into other only when the bytes are
            // valid UTF-8. Invalid bytes are therefore decoded again on every merge.
            Object ref = other.owner;
            String s;
            if (ref instanceof String) {
                s = (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String stringUtf8 = bs.toStringUtf8();
                if (Internal.isValidUtf8(bs)) {
                    other.owner = stringUtf8;
                }
                s = stringUtf8;
            }
            if (s == null) {
                throw new NullPointerException();
            }
            bitField0 |= 0x00000800;
            owner = s;

        }
        if ((other.bitField0_ & 0x00001000) == 0x00001000) {
            setLength(other.length);
        }
        if ((other.bitField0_ & 0x00002000) == 0x00002000) {
            setDeviceDescription(other.getDeviceDescription());
        }
        if ((other.bitField0_ & 0x00004000) == 0x00004000) {
            setAlias(other.getAlias());
        }
        return this;
    }


}
