/*
 * Immutable recognition settings with a hand-written protobuf encoding. A Builder collects the
 * values, and build() copies its two word lists into unmodifiable lists. toByteArray writes fields
 * 1 to 7 through Wire.write, and parseFrom reads tags back into a fresh Builder. Each enum has one
 * constant, and any wire number it does not know decodes to that constant. StreamingSpeechConfig
 * embeds these bytes as its field 1.
 */
package cn.misatix.imagetotext.module_real_time_asr.speech;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What to recognise: punctuation (1), language (2), scene (3), recognise type (4), key words (5),
 * custom words (6) and word replacements (7).
 */
public final class SpeechConfig {

    public enum Language {
        MANDARIN(0);

        private final int number;

        Language(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /**
         * Finds the constant by a linear scan of values(). Any unmatched number, say 7, yields
         * MANDARIN instead of null, so parsing never fails on a language value this code does not
         * define.
         */
        static Language forNumber(int number) {
            for (Language language : values()) {
                if (language.number == number) {
                    return language;
                }
            }
            return MANDARIN;
        }
    }

    public enum Scene {
        GENERALSCENE(0);

        private final int number;

        Scene(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /**
         * Same fallback as Language.forNumber: any number other than 0 decodes to GENERALSCENE.
         */
        static Scene forNumber(int number) {
            for (Scene scene : values()) {
                if (scene.number == number) {
                    return scene;
                }
            }
            return GENERALSCENE;
        }
    }

    private final boolean disablePunctuation;
    private final Language lang;
    private final Scene scene;
    private final int recognizeTypeValue;
    private final List<String> keyWords;
    private final List<String> customWord;
    private final WordsReplace wordsReplace;

    private SpeechConfig(Builder builder) {
        disablePunctuation = builder.disablePunctuation;
        lang = builder.lang;
        scene = builder.scene;
        recognizeTypeValue = builder.recognizeTypeValue;
        // The copy detaches this instance from the Builder, so later addAll calls on the same
        // Builder do not change it. The unmodifiable wrapper makes the list returned by the getter
        // read-only.
        keyWords = Collections.unmodifiableList(new ArrayList<>(builder.keyWords));
        customWord = Collections.unmodifiableList(new ArrayList<>(builder.customWord));
        wordsReplace = builder.wordsReplace;
    }

    public boolean getDisablePunctuation() {
        return disablePunctuation;
    }

    public Language getLang() {
        return lang;
    }

    public Scene getScene() {
        return scene;
    }

    public int getRecognizeTypeValue() {
        return recognizeTypeValue;
    }

    public List<String> getKeyWordsList() {
        return keyWords;
    }

    public List<String> getCustomWordList() {
        return customWord;
    }

    public WordsReplace getWordsReplace() {
        // Returns an empty WordsReplace when none was set, so callers need no null check.
        // toByteArray tests the field itself, so an unset value writes no field 7, while an
        // explicitly set empty one writes field 7 with length 0.
        return wordsReplace == null ? WordsReplace.newBuilder().build() : wordsReplace;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        return Wire.write(out -> {
            // CodedOutputStream writes every field it is given, so fields 1 to 4 appear even at
            // false or 0.
            out.writeBool(1, disablePunctuation);
            out.writeEnum(2, lang.getNumber());
            out.writeEnum(3, scene.getNumber());
            out.writeInt32(4, recognizeTypeValue);
            // A repeated string takes one field-5 entry per element, in list order. parseFrom
            // appends in read order, so the order survives a round trip.
            for (String word : keyWords) {
                out.writeString(5, word);
            }
            for (String word : customWord) {
                out.writeString(6, word);
            }
            if (wordsReplace != null) {
                out.writeByteArray(7, wordsReplace.toByteArray());
            }
        });
    }

    public static SpeechConfig parseFrom(byte[] data) throws IOException {
        Builder builder = newBuilder();
        CodedInputStream in = CodedInputStream.newInstance(data);
        // readTag returns 0 at the end of the input, which ends the loop.
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            // Dispatches on the field number alone and ignores the wire type. For example, tag 42,
            // which is (5 << 3) | 2, shifts to 5 and is read as a key word.
            switch (tag >>> 3) {
                case 1:
                    builder.setDisablePunctuation(in.readBool());
                    break;
                case 2:
                    builder.setLang(Language.forNumber(in.readEnum()));
                    break;
                case 3:
                    builder.setScene(Scene.forNumber(in.readEnum()));
                    break;
                case 4:
                    builder.setRecognizeTypeValue(in.readInt32());
                    break;
                case 5:
                    // Appends straight to the Builder's private list, which is reachable here
                    // because Builder is nested in this class.
                    builder.keyWords.add(in.readString());
                    break;
                case 6:
                    builder.customWord.add(in.readString());
                    break;
                case 7:
                    // A second field 7 replaces the first instead of merging with it.
                    builder.setWordsReplace(WordsReplace.parseFrom(in.readByteArray()));
                    break;
                // Unknown fields are skipped and not kept, so parsing and re-serialising drops
                // them.
                default:
                    in.skipField(tag);
            }
        }
        return builder.build();
    }

    public static final class Builder {
        private boolean disablePunctuation;
        private Language lang = Language.MANDARIN;
        private Scene scene = Scene.GENERALSCENE;
        private int recognizeTypeValue;
        private final List<String> keyWords = new ArrayList<>();
        private final List<String> customWord = new ArrayList<>();
        private WordsReplace wordsReplace;

        public Builder setDisablePunctuation(boolean disablePunctuation) {
            this.disablePunctuation = disablePunctuation;
            return this;
        }

        public Builder setLang(Language lang) {
            this.lang = lang;
            return this;
        }

        public Builder setScene(Scene scene) {
            this.scene = scene;
            return this;
        }

        public Builder setRecognizeTypeValue(int recognizeTypeValue) {
            this.recognizeTypeValue = recognizeTypeValue;
            return this;
        }

        /**
         * Appends to what is already there, so two calls accumulate both sets of words.
         */
        public Builder addAllKeyWords(Iterable<String> values) {
            for (String value : values) {
                keyWords.add(value);
            }
            return this;
        }

        public Builder addAllCustomWord(Iterable<String> values) {
            for (String value : values) {
                customWord.add(value);
            }
            return this;
        }

        public Builder setWordsReplace(WordsReplace wordsReplace) {
            this.wordsReplace = wordsReplace;
            return this;
        }

        public SpeechConfig build() {
            return new SpeechConfig(this);
        }
    }
}
