/*
 * Decodes Response by hand with CodedInputStream, keeping field 1 as cty and skipping all others.
 */
package biz2;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/** The geo service's protobuf answer: message Response { string cty = 1; }. */
public final class Geo {
    public static final class Response {
        private String cty = "";

        public String getCty() {
            return cty;
        }

        public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Response response = new Response();
            CodedInputStream in = CodedInputStream.newInstance(data);
            try {
                // readTag gives 0 at the end of input; an empty array yields a Response with an
                // empty cty.
                for (int tag; (tag = in.readTag()) != 0; ) {
                    // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). A
                    // repeated field 1 overwrites, so the last one wins.
                    if (tag == 10) {
                        response.cty = in.readStringRequireUtf8();
                    } else if (!in.skipField(tag)) {
                        // skipField returns false on an end-group tag; parsing stops there and
                        // keeps what was read.
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return response;
        }
    }
}
