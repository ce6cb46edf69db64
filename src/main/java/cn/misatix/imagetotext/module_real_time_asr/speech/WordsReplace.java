/*
 * Immutable pair of parallel string lists: keywords as field 1 and replacements as field 2. Each
 * entry is encoded as its own tag. Pairing is purely by position within each list. The encoder
 * writes and the decoder appends in list order, so a round trip keeps every index aligned.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Words the recogniser replaces in its results: keywords[i] becomes replace[i] (fields 1 and 2).
 */
public final class WordsReplace {

    private final List<String> keywords;
    private final List<String> replace;

    private WordsReplace(Builder builder) {
        // Both lists are copied and then wrapped read-only, so the Builder can be reused without
        // affecting this instance.
        keywords = Collections.unmodifiableList(new ArrayList<>(builder.keywords));
        replace = Collections.unmodifiableList(new ArrayList<>(builder.replace));
    }

    public List<String> getKeywordsList() {
        return keywords;
    }

    public List<String> getReplaceList() {
        return replace;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return Wire.write(out -> {
            // All keywords are written before all replacements. For example, keywords [a, b] and
            // replace [x, y] become tags 1, 1, 2, 2, and parsing rebuilds the same two lists.
            for (String keyword : keywords) {
                out.writeString(1, keyword);
            }
            for (String word : replace) {
                out.writeString(2, word);
            }
        });
    }

    public static WordsReplace parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (tag == Wire.tag(1, Wire.LENGTH_DELIMITED)) {
                // Appends straight to the Builder's list, which is reachable here because Builder
                // is nested in this class.
                builder.keywords.add(in.readString());
            } else if (tag == Wire.tag(2, Wire.LENGTH_DELIMITED)) {
                builder.replace.add(in.readString());
            } else {
                in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        private final List<String> keywords = new ArrayList<>();
        private final List<String> replace = new ArrayList<>();

        /**
         * Appends to existing entries instead of replacing them. A second call therefore extends
         * the list and shifts nothing already paired.
         */
        public Builder addAllKeywords(Iterable<String> values) {
            for (String value : values) {
                keywords.add(value);
            }
            return this;
        }

        public Builder addAllReplace(Iterable<String> values) {
            for (String value : values) {
                replace.add(value);
            }
            return this;
        }

        public WordsReplace build() {
            return new WordsReplace(this);
        }
    }
}
