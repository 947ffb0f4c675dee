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
    private Object senderId;
    private Object recipientId;
    private Object nodeName;
    private ByteString payload;
    private Object fileName;
    private Object info;
    private long timestamp;
    private long sequence;
    private Object status;
    private Object url;
    private long offset;
    private Object text;
    private long length;
    private Object extra;
    private Object extraData;
    private int bitField0;

    PacketBuilder()
    {
        this.senderId = "";
        this.recipientId = "";
        this.nodeName = "";
        this.payload = ByteString.EMPTY;
        this.fileName = "";
        this.info = "";
        this.status = "";
        this.url = "";
        this.text = "";
        this.extra = "";
        this.extraData = "";
    }

    // Builds the parsed message, failing if it isn't initialized.
    static MessageProto buildParsed(PacketBuilder builder) throws InvalidProtocolBufferException {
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
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    bitField0 |= 0x00000001;
                    senderId = input.readBytes();
                    break;
                case 18:
                    bitField0 |= 0x00000002;
                    recipientId = input.readBytes();
                    break;
                case 26:
                    bitField0 |= 0x00000004;
                    nodeName = input.readBytes();
                    break;
                case 34:
                    bitField0 |= 0x00000008;
                    payload = input.readBytes();
                    break;
                case 42:
                    bitField0 |= 0x00000010;
                    fileName = input.readBytes();
                    break;
                case 50:
                    bitField0 |= 0x00000020;
                    info = input.readBytes();
                    break;
                case 56:
                    bitField0 |= 0x00000040;
                    timestamp = input.readInt64();
                    break;
                case 64:
                    bitField0 |= 0x00000080;
                    sequence = input.readInt64();
                    break;
                case 74:
                    bitField0 |= 0x00000100;
                    status = input.readBytes();
                    break;
                case 82:
                    bitField0 |= 0x00000200;
                    url = input.readBytes();
                    break;
                case 88:
                    bitField0 |= 0x00000400;
                    offset = input.readInt64();
                    break;
                case 98:
                    bitField0 |= 0x00000800;
                    text = input.readBytes();
                    break;
                case 104:
                    bitField0 |= 0x00001000;
                    length = input.readInt64();
                    break;
                case 114:
                    bitField0 |= 0x00002000;
                    extra = input.readBytes();
                    break;
                case 122:
                    bitField0 |= 0x00004000;
                    extraData = input.readBytes();
                    break;
                default:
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

    public final boolean isInitialized() {
        return true;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setAction(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000001;
        senderId = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setSenderId(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000002;
        recipientId = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setRecipientId(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000004;
        nodeName = value;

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

    public final com.zalletor.feemwifi.messaging.PacketBuilder setFileName(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000010;
        fileName = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setInfo(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000020;
        info = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setTimestamp(
            long value) {
        bitField0 |= 0x00000040;
        timestamp = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setSequence(long value) {
        bitField0 |= 0x00000080;
        sequence = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setNodeName(
            java.lang.String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000100;
        status = value;

        return this;
    }

    public final PacketBuilder setUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000200;
        url = value;

        return this;
    }

    public final com.zalletor.feemwifi.messaging.PacketBuilder setOffset(long value) {
        bitField0 |= 0x00000400;
        offset = value;

        return this;
    }

    public final PacketBuilder setLength(long value) {
        bitField0 |= 0x00001000;
        length = value;

        return this;
    }

    public final PacketBuilder setText(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00002000;
        extra = value;

        return this;
    }

    public final PacketBuilder setExtra(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00004000;
        extraData = value;

        return this;
    }

    public final PacketBuilder clear() {
        super.clear();
        senderId = "";
        bitField0 = (bitField0 & ~0x00000001);
        recipientId = "";
        bitField0 = (bitField0 & ~0x00000002);
        nodeName = "";
        bitField0 = (bitField0 & ~0x00000004);
        payload = ByteString.EMPTY;
        bitField0 = (bitField0 & ~0x00000008);
        fileName = "";
        bitField0 = (bitField0 & ~0x00000010);
        info = "";
        bitField0 = (bitField0 & ~0x00000020);
        timestamp = 0L;
        bitField0 = (bitField0 & ~0x00000040);
        sequence = 0L;
        bitField0 = (bitField0 & ~0x00000080);
        status = "";
        bitField0 = (bitField0 & ~0x00000100);
        url = "";
        bitField0 = (bitField0 & ~0x00000200);
        offset = 0L;
        bitField0 = (bitField0 & ~0x00000400);
        text = "";
        bitField0 = (bitField0 & ~0x00000800);
        length = 0L;
        bitField0 = (bitField0 & ~0x00001000);
        extra = "";
        bitField0 = (bitField0 & ~0x00002000);
        extraData = "";
        bitField0 = (bitField0 & ~0x00004000);
        return this;
    }

    @Override
    public final PacketBuilder clone() {
        return create().mergeFrom(buildPartial());
    }

    public final MessageProto build() {
        MessageProto result = buildPartial();
        if (!result.isInitialized()) {
            throw new UninitializedMessageException(result);
        }
        return result;
    }


    public final MessageProto buildPartial() {
        MessageProto result = new MessageProto('\0');
        int from_bitField0 = bitField0;
        int to_bitField0 = 0;
        if (((from_bitField0 & 0x00000001) == 1)) {
            to_bitField0 |= 0x00000001;
        }
        result.name = senderId;
        if (((from_bitField0 & 0x00000002) == 2)) {
            to_bitField0 |= 0x00000002;
        }
        result.summary = recipientId;
        if (((from_bitField0 & 0x00000004) == 4)) {
            to_bitField0 |= 0x00000004;
        }
        result.location = nodeName;
        if (((from_bitField0 & 0x00000008) == 8)) {
            to_bitField0 |= 0x00000008;
        }
        result.payload = payload;
        if (((from_bitField0 & 0x00000010) == 0x00000010)) {
            to_bitField0 |= 0x00000010;
        }
        result.tag = fileName;
        if (((from_bitField0 & 0x00000020) == 0x00000020)) {
            to_bitField0 |= 0x00000020;
        }
        result.code = info;
        if (((from_bitField0 & 0x00000040) == 0x00000040)) {
            to_bitField0 |= 0x00000040;
        }
        result.startTime = timestamp;
        if (((from_bitField0 & 0x00000080) == 0x00000080)) {
            to_bitField0 |= 0x00000080;
        }
        result.endTime = sequence;
        if (((from_bitField0 & 0x00000100) == 0x00000100)) {
            to_bitField0 |= 0x00000100;
        }
        result.host = status;
        if (((from_bitField0 & 0x00000200) == 0x00000200)) {
            to_bitField0 |= 0x00000200;
        }
        result.region = url;
        if (((from_bitField0 & 0x00000400) == 0x00000400)) {
            to_bitField0 |= 0x00000400;
        }
        result.totalSize = offset;
        if (((from_bitField0 & 0x00000800) == 0x00000800)) {
            to_bitField0 |= 0x00000800;
        }
        result.owner = text;
        if (((from_bitField0 & 0x00001000) == 0x00001000)) {
            to_bitField0 |= 0x00001000;
        }
        result.count = length;
        if (((from_bitField0 & 0x00002000) == 0x00002000)) {
            to_bitField0 |= 0x00002000;
        }
        result.extra = extra;
        if (((from_bitField0 & 0x00004000) == 0x00004000)) {
            to_bitField0 |= 0x00004000;
        }
        result.note = extraData;
        result.bitField0_ = to_bitField0;
        return result;
    }


    public final PacketBuilder mergeFrom(MessageProto other) {
        if (other == MessageProto.getDefaultInstance()) return this;
        if ((other.bitField0_ & 0x00000001) == 0x00000001) {
            setAction(other.getName());
        }
        if ((other.bitField0_ & 0x00000002) == 0x00000002) {
            setSenderId(other.getSummary());
        }
        if ((other.bitField0_ & 0x00000004) == 0x00000004) {
            setRecipientId(other.getLocation());
        }
        if (other.hasPayload()) {
            setPayload(other.payload);
        }
        if ((other.bitField0_ & 0x00000010) == 0x00000010) {
            setFileName(other.getTag());
        }
        if ((other.bitField0_ & 0x00000020) == 0x00000020) {
            setInfo(other.getCode());
        }
        if ((other.bitField0_ & 0x00000040) == 0x00000040) {
            setTimestamp(other.startTime);
        }
        if ((other.bitField0_ & 0x00000080) == 0x00000080) {
            setSequence(other.endTime);
        }
        if ((other.bitField0_ & 0x00000100) == 0x00000100) {
            setNodeName(other.getHost());
        }
        if ((other.bitField0_ & 0x00000200) == 0x00000200) {
            setUrl(other.getRegion());
        }
        if ((other.bitField0_ & 0x00000400) == 0x00000400) {
            setOffset(other.totalSize);
        }
        if ((other.bitField0_ & 0x00000800) == 0x00000800) {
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
            text = s;

        }
        if ((other.bitField0_ & 0x00001000) == 0x00001000) {
            setLength(other.count);
        }
        if ((other.bitField0_ & 0x00002000) == 0x00002000) {
            setText(other.getExtra());
        }
        if ((other.bitField0_ & 0x00004000) == 0x00004000) {
            setExtra(other.getNote());
        }
        return this;
    }


}
