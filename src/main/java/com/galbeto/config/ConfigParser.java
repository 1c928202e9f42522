/*
 * Builds an in-memory model of an XML document read with XmlPullParser, including one JSON payload
 * carried as element text. The ConfigParser constructor checks the root, takes one expected child
 * and walks that child's children. It copies text and attributes into fields and hands item
 * elements to ResourceInfo or SectionInfo; SectionInfo in turn builds ServiceInfo and
 * JsonSettings. The same parser instance is the shared state: each nested constructor reads events
 * up to an END_TAG at its own level, and the caller then calls nextTag, so the enclosing loop
 * resumes at the right depth. Element names, attribute names and log prefixes are produced by
 * per-class decrypt methods rather than written as literals.
 */
package com.galbeto.config;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser for the XML configuration document.
 */
final class ConfigParser {

    /**
     * Byte table that this class's decrypt walks to build every element name, attribute name and
     * log prefix the constructor uses. Some entries are also passed as plain int arguments, for
     * example encodedData[133] in log, so a change to one byte can alter several lookups at once.
     */
    private static final byte[] encodedData = new byte[]{83, 38, -105, -115, 30, 6, -8, -3, 18, 36, -67, 85, -10, 12, -7, -6, -42, -25, -11, 79, -12, 13, -7, -42, -25, -12, -4, 2, 11, 36, -67, 38, 46, 1, -2, 4, -55, -25, 41, 4, 5, 6, -88, 53, 14, 7, -44, -25, 36, 19, -16, 14, 3, -10, 11, -13, -68, 79, -12, 13, -7, -42, -25, 36, -16, 39, -4, -14, 9, -76, 87, -16, 14, 2, -9, 7, 0, -51, -25, -11, 81, 3, -8, -5, 3, -42, -25, 37, 4, 3, -12, 15, 1, -9, 7, 0, -77, 42, 28, -41, -25, -20, 19, 2, -25, -25, 19, -2, 1, -12, 10, -10, 23, -16, 14, 2, -9, 7, 0, 38, 9, -20, 12, -2, -4, -67, 87, -20, 19, 2, -83, 57, -10, 32, 37, 4, 3, -12, 15, 1, -9, 7, 0, 13, 0, 7, -14, 10, 7, -17, 0, 18, -11, 86, -2, -8, -46, -25, 13, 1, -3, -53, -10, 1, 74, -10, 0, 5, 6, -8, 1, -61, 66, 4, -10, -55, 72, -68, -1, 54, 12, -11, -51, 56, 0, -3, 20, 2, -2, -12, 15, -68, 59, 13, -6, 0, -72, 78, 3, -2, -11, 3, 15, 1, -69, 66, -12, 13, -7, 15, -2, -14, 3, 3, 15, 35, -2, 5, -16, 21, -88, 54, -2, -8, -14, -25, -11, 68, 19, -2, -55, -25, 35, -8, -5, 7, 6, -6, 34, 15, -15, -66, 27, 38, 6, -9, -4, 2, -68, 66, 4, -67, 85, -18, 7, 10, -9, 0, -1, 18, -13, 12, 19, 2, -83, 87, -16, 14, 2, -9, 7, 0, -51, -25, 36, -26, -4, 2, -18, 20, 2, -1, -20, 19, 2, 3, -10, 2, 8, -49, -25, 48, -12, -3, 20, -10, 14, -16, 3, -10, 2, 8, 4, 6, -4, -41, -25, 36, 19, -16, 14, 3, -10, 11, -13, 14, -4, 36, 38, 46, 1, -2, 4, -55, -25, 34, -18, 20, 2, -1, -56, -25, 35, -2, 5, -16, 21, 34, 15, -15, 16, -8, 8, 5, -10, 7, 0, 36, -16, 39, -5, 2, -14, 9, 36, -15, 22, 12, -7, -6, 46, 1, -2, 4, 18, 18, 2, -9, 6, -6, -70, 87, -20, 19, 2, -83, 57, 22, 0, -45, 1, 1, 1, 1, 1, 1, -15, 1};
    /**
     * Mutable static mixed into decrypt arguments. With its value 136, offset | 0x73 gives 251,
     * offset | 0x46 gives 206 and offset - 4 gives 132, so changing it changes which strings the
     * constructor matches.
     */
    private static int    offset      = 136;

    private static void log(final CharSequence text) {
        // Puts one decoded prefix in front of every message and forwards the result to
        // AdLogger.log. The nested classes send their messages through this method. The
        // constructor's first two messages call AdLogger.log directly and so carry no prefix.
        AdLogger.log(decrypt(encodedData[133], encodedData[35], encodedData[35] | 0x103) + text);
    }

    /**
     * Holds the values found under one item element. The constructor takes over the shared parser
     * until it reaches the END_TAG of the child element it requires. Fields whose elements never
     * appear stay null, and the two size fields stay 0.
     */
    public static class ResourceInfo {

        private String       label;
        private int          minWidth;
        private int          minHeight;
        private String       subtitle;
        private String       title;
        private String       key;
        /**
         * Both sets are created only when the first matching element is met, so they stay null
         * when none appear. As HashSets they store one copy of any repeated text and keep no
         * document order.
         */
        private Set<String>  options;
        private Set<String>  tags;
        private String       path;
        private String       category;

        /**
         * Table used by this class's own decrypt. It is separate from the outer class's table, so
         * the same argument values produce different strings here than in ConfigParser.decrypt.
         */
        private static final byte[] encodedData = new byte[]{33, 6, -45, -25, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, 44, 24, -39, -7, 8, 3, -3, 67, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 68, -19, 15, -11, -8, 10, -74, 1, -6, 0, -3, -14, 56, 24, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -69, -17, 11, 2, -21, 9, -15, 15, 41, 24, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8, -1, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, -46, 0, -5, 13, -15, 3, -8, -1, 76, -54, -32, 15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 56, 24, -20, 3, -18, 10, 44, 24, -46, 5, -1, 74, -55, -31, 4, 48, 24, -31, -14, 15, -14, 6, 67, -87, 1, 4, 48, 24, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, 43, 24, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 43, 24, -32, 15, -4, -10, 0, -7, 5, 32, -51, 15, -11, -8, -1, 1, -46, 15, -14, 6, 17, -21, -16, 2, -8, 1, 13, -4, 1, -6, 0, -3, -14, -45, -10, 30, -19, -21, 2, 56, 24, -14, 5, -1, -8, -21, -16, 2, -8, 1, 13, -4, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, -45, -10, 30, -19, -21, 2, 12, 3, -18, 10, 10, -53, -35, 17, -21, 9, 4, 65, -87, 1, 4, 48, 24, 10, -87, 1, 4, 48, 24, -35, 17, -21, 9, 4, 15, -21, -16, 2, -8, 1, 13, -4, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, 41, 24, -46, 0, -5, 13, -15, 3, -8, -1, 43, -37, -17, 13, -19, -3, 8, -7, 5, 69, -69, -14, 0, -5, 13, -15, 3, -8, -1, 76, -67, -5};
        /**
         * Mixed into decrypt arguments. With 214, constant + 4 is 218, constant - 5 is 209,
         * constant & 0x16B is 66 and constant & 0x3EF is 198.
         */
        private static int    constant    = 214;

        // Decodes an obfuscated string from the embedded byte table.
        private static String decrypt(final int seed, final int position, final int size) {
            // index starts at 380 - position and is incremented before each read. The first table
            // byte used is therefore at 381 - position; position 380 starts the walk at index 1.
            int index = 380 - position;
            final byte[] array = encodedData;
            // length must be at least 1 because bytes[0] is written before the length test. For
            // example, size 33 gives an empty array and an ArrayIndexOutOfBoundsException, and
            // size 34 gives a NegativeArraySizeException.
            final int length = 33 - size;
            // The first output byte comes from the seed alone: seed 19 gives 100.
            int value = 119 - seed;
            final byte[] bytes = new byte[length];
            int pos;
            if (array == null) {
                value = -value + index - 2;
                pos = 0;
            } else {
                pos = 0;
            }
            while (true) {
                final int next = pos + 1;
                // The cast keeps only the low 8 bits, so a running value outside -128..127 wraps
                // around instead of failing.
                bytes[pos] = (byte) value;
                if (next == length) {
                    break;
                }
                index++;
                // Each following byte is the previous value minus the table entry minus 2. A
                // previous value of 100 and an entry of 5 give 93.
                value = -array[index] + value - 2;
                pos = next;
            }
            // String(byte[], int hibyte) with hibyte 0 turns each byte into a char in the range
            // 0..255 with no charset lookup. intern makes repeated decodes of the same arguments
            // share one instance, although the callers compare with equals.
            return new String(bytes, 0).intern();
        }

        /**
         * Expects the parser on the item element's start tag. nextTag moves to its first child,
         * and require throws XmlPullParserException unless that child has the expected name. The
         * outer loop then reads the child's children up to its END_TAG, leaving the caller to call
         * nextTag past the item's own closing tag.
         */
        public ResourceInfo(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
            ConfigParser.log(decrypt(encodedData[130], encodedData[5], encodedData[7]));
            xmlPullParser.nextTag();
            // Event type 2 is XmlPullParser.START_TAG. Because the namespace is null, the check
            // compares only the local name.
            xmlPullParser.require(2, namespace, decrypt(52, encodedData[84], encodedData[17]));
            // Event type 3 is END_TAG, so the loop ends at the first closing tag that next()
            // returns at this level. Events other than start tags fall through untouched.
            while (xmlPullParser.next() != 3) {
                if (xmlPullParser.getEventType() == 2) {
                    final String name = xmlPullParser.getName();
                    // A self-closing element is reported as a START_TAG followed by an END_TAG.
                    // nextTag consumes that END_TAG here, because otherwise the loop's next()
                    // would read it as the end of the enclosing element and stop too early.
                    if (xmlPullParser.isEmptyElementTag()) {
                        ConfigParser.log(decrypt(50, 311, encodedData[61]) + name);
                        xmlPullParser.nextTag();
                    } else if (name.equals(decrypt(52, 268, encodedData[25]))) {
                        // Attributes are read while the parser still sits on this start tag,
                        // before the nested loop moves it. parseInt turns a missing or non-numeric
                        // value into 0, so "320" gives 320 and "wide" or an absent attribute gives
                        // 0.
                        this.minWidth = parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[5], encodedData[5] | 0x3C, (encodedData[5] | 0x3C) & 0x5F)));
                        this.minHeight = parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[44], 110, 27)));
                        ConfigParser.log(decrypt(encodedData[252], encodedData[252] | 0xC0, 26) + this.minWidth + decrypt(-encodedData[79], 320, encodedData[25] - 1) + this.minHeight);
                        // Only the children of this size-bearing element fill title, path, key,
                        // label, category, subtitle, tags and options. Children with those names
                        // found elsewhere in the outer loop are not read.
                        while (xmlPullParser.next() != 3) {
                            if (xmlPullParser.getEventType() == 2) {
                                final String name2 = xmlPullParser.getName();
                                if (xmlPullParser.isEmptyElementTag()) {
                                    ConfigParser.log(decrypt(50, 311, encodedData[61]) + name2);
                                    xmlPullParser.nextTag();
                                } else if (name2.equals(decrypt(encodedData[170] - 1, 97, encodedData[17]))) {
                                    // readText returns the element's text and leaves the parser
                                    // past its closing tag, so this loop's next() moves on to the
                                    // sibling that follows.
                                    this.title = readText(xmlPullParser);
                                    ConfigParser.log(decrypt(encodedData[170] - 1, constant + 4, encodedData[25] - 1) + this.title);
                                } else if (name2.equals(decrypt(-encodedData[4], 123, -encodedData[52]))) {
                                    this.path = readText(xmlPullParser);
                                    ConfigParser.log(decrypt(-encodedData[4], constant - 5, encodedData[17]) + this.path);
                                } else if (name2.equals(decrypt(36, -encodedData[32], -encodedData[52]))) {
                                    // The key attribute is read before readText. getAttributeValue
                                    // is only defined while the parser is on a start tag, so that
                                    // is where it must be called.
                                    this.key = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(-encodedData[157], 260, encodedData[17]));
                                    // An element with no text gives readText an empty string, so
                                    // label can be empty while key is null if the attribute is
                                    // absent.
                                    this.label = readText(xmlPullParser);
                                    ConfigParser.log(decrypt(-encodedData[157], encodedData[25], -encodedData[52]) + this.key + decrypt(-encodedData[79], encodedData[68], -encodedData[52]) + this.label);
                                } else if (name2.equals(decrypt(-encodedData[141], constant & 0x16B, 26))) {
                                    this.category = readText(xmlPullParser);
                                    ConfigParser.log(decrypt(-encodedData[141], 105, encodedData[25]) + this.category);
                                } else if (name2.equals(decrypt(52, -encodedData[42], encodedData[22]))) {
                                    this.subtitle = readText(xmlPullParser);
                                    ConfigParser.log(decrypt(52, 377, encodedData[61]) + this.subtitle);
                                } else if (name2.equals(decrypt(52, 289, encodedData[84]))) {
                                    // Each matching element adds one entry, and the set is created
                                    // on first use. Two tags with the same text leave a single
                                    // entry.
                                    final String text = readText(xmlPullParser);
                                    if (this.tags == null) {
                                        this.tags = new HashSet<String>();
                                    }
                                    this.tags.add(text);
                                    ConfigParser.log(decrypt(52, 191, encodedData[87]) + text);
                                } else if (name2.equals(decrypt(-encodedData[327], 136, -encodedData[52]))) {
                                    // Marks the start of an options group in the log. The group's
                                    // children are then handled by the loop below until the
                                    // group's END_TAG.
                                    ConfigParser.log(decrypt(-encodedData[4], 355, encodedData[14]));
                                    // This loop stops at the group's END_TAG, hands control back
                                    // to the enclosing children loop and goes on with the group's
                                    // next sibling.
                                    while (xmlPullParser.next() != 3) {
                                        if (xmlPullParser.getEventType() != 2) {
                                            continue;
                                        }
                                        final String name3 = xmlPullParser.getName();
                                        if (xmlPullParser.isEmptyElementTag()) {
                                            ConfigParser.log(decrypt(50, 168, encodedData[5]) + name3);
                                            xmlPullParser.nextTag();
                                        } else {
                                            // Start tags with any other name inside the group are
                                            // passed over, and the loop keeps reading events.
                                            if (!name3.equals(decrypt(-encodedData[327], constant & 0x3EF, -encodedData[3]))) {
                                                continue;
                                            }
                                            if (this.options == null) {
                                                this.options = new HashSet<String>();
                                            }
                                            // The attribute is read before readText moves the
                                            // parser. It is only written to the log; only the
                                            // element text goes into options.
                                            final String attributeValue = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(-encodedData[159], 324, 28));
                                            final String text2 = readText(xmlPullParser);
                                            ConfigParser.log(decrypt(52, 249, encodedData[130]) + attributeValue + decrypt(-encodedData[79], encodedData[211], 26) + text2);
                                            this.options.add(text2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the live set or null when no tag element appeared, so callers must check for
         * null before iterating.
         */
        public Set<String> getTags() {
            return this.tags;
        }

        public String getPath() {
            return this.path;
        }

        public String getLabel() {
            return this.label;
        }

        public String getCategory() {
            return this.category;
        }

        public String getTitle() {
            return this.title;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public Set<String> getOptions() {
            return this.options;
        }
    }

    /**
     * Holds the values of one service element. The version numbers and string attributes come from
     * the required child's start tag, and text fields and sets come from that child's children.
     * The constructor can throw on a bad version number, and SectionInfo catches that.
     */
    public static class ServiceInfo {

        private int           versionMajor;
        private int           versionMinor;
        private String        platform;
        private String        build;
        private String        revision;
        private String        locale;
        private String        region;
        private String        language;
        private String        code;
        private String        label;
        private String        description;
        private String        summary;
        private String        note;
        /**
         * Both sets are created on the first matching element, so they stay null when none appear.
         * Repeated text is stored once.
         */
        private Set<String>   features;
        private Set<String>   tags;

        /**
         * Byte table walked by this class's decrypt. Some entries, such as encodedData[339] and
         * encodedData[148], also serve as plain arguments in many calls.
         */
        private static final byte[] encodedData = new byte[]{51, 33, -103, -1, -26, -12, 1, 24, -19, 4, -18, 35, -30, 17, -2, -8, 2, -5, 7, 12, -65, -15, 7, 35, -44, 17, -12, 8, -18, 8, -3, 7, 49, -15, 7, 35, -44, 17, -12, 8, -18, 8, -3, 7, 12, -72, 3, -4, 2, -1, -12, 58, 26, -40, -3, -4, -5, 89, -84, 19, -6, 71, -73, -5, 78, -73, 6, -12, 1, 11, -9, 3, 6, -8, 49, 26, -26, -12, 1, 24, -19, 4, -18, 35, -30, 17, -2, -8, 2, -5, 7, 45, 26, -15, 13, 4, -19, 11, -13, 17, 17, -37, 9, 11, 12, -80, -2, 3, 8, -11, 17, -12, 51, 26, -26, -12, 1, 43, -41, 3, 6, -8, 23, -30, 17, -2, -8, 2, -5, 7, -47, 13, 4, -19, 11, -13, 17, 69, -84, -5, 9, 11, 43, -44, 7, 1, 76, -53, -29, 6, 50, 26, 41, -31, -4, 10, -11, 11, -6, 1, -26, -12, 1, 78, -78, 13, -12, 8, 43, 26, -26, -12, 1, 43, -41, 3, 6, -8, 23, -30, 17, -2, -8, 2, -5, 7, 45, 26, 3, -44, 17, -12, 8, 19, -19, -14, 4, -6, 3, 15, -2, 3, -4, 2, -1, -12, -12, 7, 1, -6, -19, -14, 4, -6, 3, 15, -2, 14, 5, -16, 12, -33, 19, -19, 11, 6, 17, -19, -14, 4, -6, 3, 15, -2, -26, -12, 1, 78, -67, -9, 3, 6, -8, 75, -84, 12, -10, 3, -6, 14, -1, 46, 26, -26, -12, 1, 43, -41, 3, 6, -8, 23, -20, -10, 3, -6, 14, -1, -40, -3, -4, -5, 89, -84, 19, -6, 71, -73, -5, 78, -73, 6, -12, 1, 52, 26, -2, 3, 8, -11, 17, -12, 40, -31, -4, 10, -11, 11, -6, 1, -26, -12, 1, 43, -41, 3, 6, -8, -8, 6, -12, 1, 20, 26, -87, 14, 5, -16, 12, 46, 26, -17, -17, -1, 10, -5, 7, 71, -73, 6, -12, 1, 78, -84, 19, -6, 12, -79, 9, 0, -13, 14, -15, 58, 9, 0, -13, 14, -15, 12, -68, -17, 3, 17, -19, 11, -6, 1, 52, 12, -51, -33, 19, -19, 11, 6, 67, -82, 13, -14, 57, 26, 12, -88, 40, -31, -4, 10, -11, 11, -6, 1, 52, 26, -17, 3, 17, -19, 11, -6, 1, -26, -12, 1, 78, -67, -9, 3, 6, -8, 49, 26, -26, -12, 1};
        /**
         * Mixed into decrypt arguments. With 227, constant + 5 is 232 and constant & 0x15E is 66.
         */
        private static int    constant    = 227;

        // Decodes an obfuscated string from the embedded byte table.
        private static String decrypt(final int position, final int size, final int seed) {
            // The first output byte is seed + 44; seed 56 gives 100.
            int value = seed + 44;
            // length is 24 - size and must be at least 1, since bytes[0] is written before the
            // length test. Size 20 gives four bytes; size 24 fails with
            // ArrayIndexOutOfBoundsException.
            final int length = 24 - size;
            // index starts at 401 - position and is incremented before each read, so position 401
            // makes index 1 the first entry used.
            int index = 401 - position;
            final byte[] array = encodedData;
            final byte[] bytes = new byte[length];
            int pos;
            if (array == null) {
                value += -index;
                pos = 0;
            } else {
                pos = 0;
            }
            while (true) {
                final int next = pos + 1;
                bytes[pos] = (byte) value;
                if (next == length) {
                    break;
                }
                index++;
                // Each following byte subtracts the next table entry from the running value. A
                // value of 100 and an entry of 5 give 95, and the cast at the store wraps anything
                // outside the byte range.
                value += -array[index];
                pos = next;
            }
            return new String(bytes, 0).intern();
        }

        /**
         * Like ResourceInfo, this constructor first steps from the wrapper's start tag onto its
         * required child with nextTag and require. It reads that child's attributes and then its
         * children up to the child's END_TAG.
         */
        public ServiceInfo(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
            ConfigParser.log(decrypt(81, encodedData[27], encodedData[11] + 1));
            xmlPullParser.nextTag();
            xmlPullParser.require(2, namespace, decrypt(encodedData[339], encodedData[312], -encodedData[148]));
            // Integer.parseInt is used directly here, not the lenient parseInt below. A missing or
            // non-numeric attribute throws NumberFormatException out of the constructor; for
            // example "2" gives 2, but null throws.
            this.versionMajor = Integer.parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(185, encodedData[59], encodedData[243])));
            this.versionMinor = Integer.parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(201, -encodedData[10], 60)));
            // Each string attribute is null when absent. All of them must be read before the loop
            // below moves the parser off this start tag.
            this.platform = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(116, encodedData[13], -encodedData[350]));
            this.build = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(110, encodedData[199], encodedData[146]));
            this.revision = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(250, encodedData[199], encodedData[64] - 1));
            this.locale = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(-encodedData[10], -encodedData[219], -encodedData[219] | 0x28));
            this.region = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(369, encodedData[19], -encodedData[147]));
            this.language = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[51], -encodedData[10], encodedData[366]));
            ConfigParser.log(decrypt(93, encodedData[69], -encodedData[148]) + this.versionMajor + decrypt(358, encodedData[217], encodedData[339]) + this.versionMinor + decrypt(298, encodedData[94], encodedData[339]) + this.platform + decrypt(-encodedData[12], encodedData[69], encodedData[339]) + this.build + decrypt(-encodedData[147], encodedData[94], encodedData[339]) + this.locale + decrypt(383, encodedData[102], encodedData[339]) + this.region + decrypt(constant & 0x15E, encodedData[199], encodedData[339]) + this.language);
            // Reads children until the required element's END_TAG. Each start tag name is logged
            // before the empty-element check.
            while (xmlPullParser.next() != 3) {
                if (xmlPullParser.getEventType() == 2) {
                    final String name = xmlPullParser.getName();
                    ConfigParser.log(decrypt(242, encodedData[94], -encodedData[148]) + name);
                    if (xmlPullParser.isEmptyElementTag()) {
                        // A self-closing child is reported and its synthetic END_TAG is consumed,
                        // so the loop does not end early.
                        ConfigParser.log(decrypt(134, encodedData[218], encodedData[52] - 1) + name);
                        xmlPullParser.nextTag();
                    } else if (name.equals(decrypt(181, encodedData[155], encodedData[292] - 1))) {
                        // The attribute is read before readText, because readText moves the parser
                        // off the start tag.
                        this.code = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(309, encodedData[19], 55));
                        this.label = readText(xmlPullParser);
                        ConfigParser.log(decrypt(272, encodedData[155], encodedData[122]) + this.code + decrypt(encodedData[117], encodedData[155], encodedData[339]) + this.label);
                    } else if (name.equals(decrypt(196, encodedData[19], encodedData[19] | 0x10))) {
                        this.summary = readText(xmlPullParser);
                        ConfigParser.log(decrypt(259, encodedData[217], encodedData[217] << 1) + this.summary);
                    } else if (name.equals(decrypt(214, encodedData[155], -encodedData[148]))) {
                        // note is filled here but not logged.
                        this.note = readText(xmlPullParser);
                    } else if (name.equals(decrypt(102, encodedData[217], -encodedData[148]))) {
                        // Reads the group's children up to the group's END_TAG. Only two names are
                        // handled, and any other start tag is passed over by continue.
                        while (xmlPullParser.next() != 3) {
                            if (xmlPullParser.getEventType() != 2) {
                                continue;
                            }
                            final String name2 = xmlPullParser.getName();
                            ConfigParser.log(decrypt(encodedData[69], encodedData[19], -encodedData[148]) + name2);
                            if (xmlPullParser.isEmptyElementTag()) {
                                ConfigParser.log(decrypt(349, encodedData[339], encodedData[339] | 0x19) + name2);
                                xmlPullParser.nextTag();
                            } else if (name2.equals(decrypt(149, encodedData[27], -encodedData[148]))) {
                                this.description = readText(xmlPullParser);
                                ConfigParser.log(decrypt(168, encodedData[9], -encodedData[148]) + this.description);
                            } else {
                                if (!name2.equals(decrypt(288, encodedData[18], -encodedData[148]))) {
                                    continue;
                                }
                                final String text = readText(xmlPullParser);
                                // The set is made on the first tag element. Each text is added
                                // once, and repeats are dropped.
                                if (this.tags == null) {
                                    this.tags = new HashSet<String>();
                                }
                                this.tags.add(text);
                                ConfigParser.log(decrypt(constant + 5, encodedData[218], -encodedData[148]) + text);
                            }
                        }
                    } else {
                        // This final branch handles one last name. Any start tag that matched
                        // nothing above is passed over.
                        if (!name.equals(decrypt(398, encodedData[27], -encodedData[148]))) {
                            continue;
                        }
                        final String text2 = readText(xmlPullParser);
                        // features is created lazily, so it stays null when no such element
                        // exists, and duplicate text is stored once.
                        if (this.features == null) {
                            this.features = new HashSet<String>();
                        }
                        this.features.add(text2);
                        ConfigParser.log(decrypt(326, encodedData[66], -encodedData[148]) + text2);
                    }
                }
            }
        }

        /**
         * These getters return the stored references, or null for anything the XML did not supply.
         * The sets are the same objects the constructor filled.
         */
        public Set<String> getFeatures() {
            return this.features;
        }

        public String getLocale() {
            return this.locale;
        }

        public String getLabel() {
            return this.label;
        }

        public String getDescription() {
            return this.description;
        }

        public Set<String> getTags() {
            return this.tags;
        }

        public String getLanguage() {
            return this.language;
        }
    }

    /**
     * Reads settings from a JSON string. Each key falls back to a fixed default when it is absent
     * or holds JSON null, so most fields always have a value. Any value of the wrong type makes
     * org.json throw JSONException out of the constructor.
     */
    public static class JsonSettings {

        private String  name;
        private boolean enabled;
        private boolean autoPlay;
        private String  endpoint;
        private long    cacheDuration;
        private int     connectTimeout;
        private int     readTimeout;
        private int     retryCount;
        private int     width;
        private int     height;
        private int     quality;
        private long    refreshIntervalMs;
        private int     level;
        private String  label;
        private int     priority;
        private int     minValue;
        private String  extra;
        private String  domain;
        private int     minSize;

        /**
         * Byte table walked by this class's decrypt. Entries such as encodedData[86] and
         * encodedData[119] also serve as plain arguments.
         */
        private static final byte[] encodedData = new byte[]{20, -97, -110, 27, 0, -17, -10, 1, -29, 11, -24, -2, -21, 10, -22, -10, -4, 0, -22, -11, 8, 0, -17, 0, -22, -8, 1, -16, -37, 20, 3, -26, 3, -17, 0, -10, 0, -8, -9, -22, -8, 3, -22, 5, -20, 3, -20, -5, -17, 1, -8, -28, -3, -43, 32, -19, -10, -11, 8, -23, -11, -26, -7, -1, -21, 13, -12, -15, 1, -8, -28, -3, -45, 35, -10, -3, -24, 0, -3, -27, -10, 8, 50, 6, -10, -5, -65, -22, -14, -8, 1, -54, 28, 66, -5, -15, -4, -66, -6, -9, -42, 32, -6, -5, -23, -6, 3, -24, 8, -26, 3, -3, 61, -1, -66, -13, -20, 15, -29, 4, -51, 20, -5, -11, -8, 3, 3, -10, -3, -24, 0, -3, -59, 22, 8, -51, 20, -5, -11, -8, 3, -3, -15, 3, -10, 50, 3, -6, -62, 6, -7, -6, 7, -4, -18, -20, 56, 4, -66, 3, -10, -3, -24, 0, -3, -59, 22, 8};
        /**
         * Mixed into decrypt arguments. With 135, offset >>> 2 is 33, offset >>> 1 is 67 and
         * offset + 2 is 137.
         */
        private static int    offset      = 135;

        // Decodes an obfuscated string from the embedded byte table.
        private static String decrypt(final int position, final int size, final int seed) {
            // length is size + 1, so size 0 yields one byte; size -1 gives an empty array, and the
            // first store then throws ArrayIndexOutOfBoundsException.
            final int length = size + 1;
            // Here index is read before it is incremented, so the first entry used is at position
            // + 4; position 0 starts at index 4.
            int index = position + 4;
            final byte[] array = encodedData;
            // The first byte is seed + 34; seed 66 gives 100.
            int value = seed + 34;
            final byte[] bytes = new byte[length];
            final int last = length - 1;
            int pos;
            if (array == null) {
                pos = 0;
                value = value + last + 9;
                index++;
            } else {
                pos = 0;
            }
            while (true) {
                bytes[pos] = (byte) value;
                if (pos == last) {
                    break;
                }
                pos++;
                // Each following byte is the previous value plus the entry plus 9. A value of 100
                // and an entry of -5 give 104, and the cast wraps the result to a byte.
                value = array[index] + value + 9;
                index++;
            }
            return new String(bytes, 0).intern();
        }

        public JsonSettings(final String json, final boolean applyReplacements) throws JSONException {
            // Set before any parsing happens. The same numbers come back as the fallbacks for
            // these keys further down.
            this.connectTimeout = 180;
            this.readTimeout = 50;
            this.retryCount = 0;
            String text = json;
            // replaceAll takes a regular expression, and its replacement treats $ and backslash
            // specially. The five substitutions run in order, each on the output of the one
            // before, so reordering them can change the result. A null json makes this chain throw
            // NullPointerException.
            if (applyReplacements) {
                text = json.replaceAll(decrypt(141, encodedData[119], encodedData[119]), decrypt(30, encodedData[4], encodedData[119])).replaceAll(decrypt(78, encodedData[43], encodedData[119]), decrypt(30, encodedData[4], encodedData[43])).replaceAll(decrypt(89, encodedData[43], encodedData[119]), decrypt(-encodedData[55], encodedData[4], encodedData[4])).replaceAll(decrypt(108, encodedData[30], encodedData[119]), decrypt(encodedData[73], encodedData[4], -encodedData[31])).replaceAll(decrypt(152, encodedData[30], encodedData[119]), decrypt(encodedData[73], encodedData[4], encodedData[92]));
            }
            // Malformed text throws JSONException here. The text is the element content passed in
            // by SectionInfo.
            final JSONObject jsonObject = new JSONObject(text);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // gives the fallback. Here the fallback is null, and otherwise getString is used.
            this.name = (jsonObject.isNull(decrypt(147, encodedData[43], encodedData[43] | 0x3A)) ? null : jsonObject.getString(decrypt(147, encodedData[43], encodedData[43] | 0x3A)));
            // width, height and quality each fall back to 45. A present value that is not a number
            // throws JSONException from getInt.
            this.width = (jsonObject.isNull(decrypt(encodedData[73], encodedData[13], 80)) ? 45 : jsonObject.getInt(decrypt(encodedData[73], encodedData[13], 80)));
            this.height = (jsonObject.isNull(decrypt(145, -encodedData[11], -encodedData[86])) ? 45 : jsonObject.getInt(decrypt(145, -encodedData[11], -encodedData[86])));
            this.quality = (jsonObject.isNull(decrypt(30, encodedData[30], -encodedData[86])) ? 45 : jsonObject.getInt(decrypt(30, encodedData[30], -encodedData[86])));
            // The short-circuit OR makes a missing or null key count as true. Only a present value
            // reaches getBoolean, so only an explicit false turns the flag off.
            this.enabled = (jsonObject.isNull(decrypt(encodedData[30], -encodedData[88], 71)) || jsonObject.getBoolean(decrypt(encodedData[30], -encodedData[88], 71)));
            // The fallback is 500. getLong accepts values beyond the int range.
            this.cacheDuration = (jsonObject.isNull(decrypt(-encodedData[5], -encodedData[11], -encodedData[86])) ? 500L : jsonObject.getLong(decrypt(-encodedData[5], -encodedData[11], -encodedData[86])));
            this.priority = (jsonObject.isNull(decrypt(encodedData[4], encodedData[30], -encodedData[86])) ? 0 : jsonObject.getInt(decrypt(encodedData[4], encodedData[30], -encodedData[86])));
            // A present value is multiplied by 1000L, so the product is computed as a long with no
            // int overflow; 30 gives 30000. An absent key gives 1000 as it is, without
            // multiplying.
            this.refreshIntervalMs = (jsonObject.isNull(decrypt(offset >>> 2, -encodedData[11], -encodedData[86])) ? 1000L : jsonObject.getInt(decrypt(offset >>> 2, -encodedData[11], -encodedData[86])) * 1000L);
            // Like enabled, a missing or null key counts as true.
            this.autoPlay = (jsonObject.isNull(decrypt(94, encodedData[152], encodedData[152] | 0x38)) || jsonObject.getBoolean(decrypt(94, encodedData[152], encodedData[152] | 0x38)));
            this.level = (jsonObject.isNull(decrypt(155, -encodedData[38], -encodedData[86])) ? 0 : jsonObject.getInt(decrypt(155, -encodedData[38], -encodedData[86])));
            this.label = (jsonObject.isNull(decrypt(101, encodedData[152], encodedData[152] | 0x38)) ? null : jsonObject.getString(decrypt(101, encodedData[152], encodedData[152] | 0x38)));
            // endpoint and domain fall back to null, so callers must handle a missing value.
            this.endpoint = (jsonObject.isNull(decrypt(offset + 2, encodedData[119], -encodedData[86])) ? null : jsonObject.getString(decrypt(offset + 2, encodedData[119], -encodedData[86])));
            this.domain = (jsonObject.isNull(decrypt(83, encodedData[83], 84)) ? null : jsonObject.getString(decrypt(83, encodedData[83], 84)));
            this.minValue = (jsonObject.isNull(decrypt(64, -encodedData[88], 71)) ? 0 : jsonObject.getInt(decrypt(64, -encodedData[88], 71)));
            this.minSize = (jsonObject.isNull(decrypt(-encodedData[72], encodedData[9], 71)) ? 0 : jsonObject.getInt(decrypt(-encodedData[72], encodedData[9], 71)));
            // Reads the timeouts and the retry count, falling back to 180, 50 and 0, which are the
            // same values set at the start.
            this.connectTimeout = (jsonObject.isNull(decrypt(111, encodedData[9], 78)) ? 180 : jsonObject.getInt(decrypt(111, encodedData[9], 78)));
            this.readTimeout = (jsonObject.isNull(decrypt(122, encodedData[117], -encodedData[86])) ? 50 : jsonObject.getInt(decrypt(122, encodedData[117], -encodedData[86])));
            this.retryCount = (jsonObject.isNull(decrypt(-encodedData[55], encodedData[9], offset >>> 1)) ? 0 : jsonObject.getInt(decrypt(-encodedData[55], encodedData[9], offset >>> 1)));
            this.extra = (jsonObject.isNull(decrypt(encodedData[156], encodedData[20], 82)) ? null : jsonObject.getString(decrypt(encodedData[156], encodedData[20], 82)));
        }

        /**
         * Each getter returns the value fixed in the constructor; no getter parses anything again.
         */
        public long getCacheDuration() {
            return this.cacheDuration;
        }

        public String getEndpoint() {
            return this.endpoint;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        /**
         * Returns label, which is null when its key is absent or JSON null.
         */
        public String getName() {
            return this.label;
        }

        public boolean isAutoPlay() {
            return this.autoPlay;
        }

        public int getQuality() {
            return this.quality;
        }

        public int getMinValue() {
            return this.minValue;
        }

        public int getLevel() {
            return this.level;
        }

        public int getHeight() {
            return this.height;
        }

        public int getRetryCount() {
            return this.retryCount;
        }

        public int getConnectTimeout() {
            return this.connectTimeout;
        }

        public int getReadTimeout() {
            return this.readTimeout;
        }

        /**
         * This is already in milliseconds: the JSON value times 1000, or 1000 when the key is
         * absent.
         */
        public long getRefreshIntervalMs() {
            return this.refreshIntervalMs;
        }

        public String getExtra() {
            return this.extra;
        }

        public int getWidth() {
            return this.width;
        }
    }

    /**
     * Holds one section: an enabled flag taken from an attribute, a nested ServiceInfo, a
     * JsonSettings built from element text, and several groupings of child elements. The
     * constructor works on the current start tag and reads until that element's END_TAG.
     */
    public static class SectionInfo {

        private String  name;
        private boolean enabled;
        private String  title;
        private JsonSettings config;
        private ServiceInfo service;
        /**
         * Maps an attribute value to the set of texts that carried it. A missing attribute puts
         * its texts under the null key, which HashMap allows.
         */
        private HashMap<String, Set<String>> groups;
        /**
         * Maps one attribute value to a map of thirteen values taken from a single element. A
         * later element with the same value replaces the earlier entry.
         */
        private HashMap<String, HashMap<String, Object>> index;
        /**
         * items and extras keep document order and allow duplicates. Each map holds the attribute
         * under its attribute name and the text under the element's name.
         */
        private List<HashMap<String, String>> items;
        private List<HashMap<String, String>> extras;
        private String  footer;

        /**
         * Byte table walked by this class's decrypt. Many entries, such as encodedData[14] and
         * encodedData[147], are also used directly as arguments.
         */
        private static final byte[] encodedData = new byte[]{101, 52, -122, -11, 29, 5, -9, -4, 17, 12, -11, 1, -2, -12, 77, -4, 5, -44, 39, 11, -2, -17, 19, -15, -43, -26, -12, 67, 12, -11, 1, -2, -41, -26, 47, -13, -4, 19, -11, 13, -17, -69, 46, 19, 12, -8, -43, -26, 19, -5, 1, 10, -79, 67, 9, -3, -6, 8, -75, 84, -12, 10, -3, 6, -14, 1, -72, 85, -3, -6, -50, -26, 17, -17, 9, 6, 15, -7, -35, 44, -17, 12, -8, 18, -8, 3, -7, -12, 72, -3, 4, -2, 1, 12, -58, -26, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 77, -8, -1, 5, -8, -39, -26, 24, -1, 5, -8, -65, 73, -5, -42, -26, 49, -3, -17, 19, -11, 6, -1, -52, -26, -12, 83, -16, -2, 11, -11, 1, 10, -7, -43, -26, -12, 77, -12, 23, -54, 39, 11, -2, -17, 19, -15, -43, -26, 17, 17, 1, -10, 5, -7, -71, 73, -6, 12, -1, -78, 70, -5, 8, 3, -7, -1, -42, -26, 35, -20, 17, 17, -17, 12, -8, 15, -15, 13, 1, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 67, 15, -13, -4, 19, -11, 13, -17, -43, -26, -12, 65, 18, -3, -11, -2, 17, -84, 82, -17, 19, -11, 6, -53, -26, 1, 7, -3, 13, -17, 13, 7, 19, -5, 1, 10, -79, 35, 50, -2, 1, -5, -2, -77, 67, 9, -3, -6, 8, -75, 84, -2, -17, 2, 8, -2, 5, -7, -71, 41, -5, -10, -26, -12, 84, 5, -9, -11, -43, -26, -12, 23, -54, 39, 11, -2, -17, 19, -15, -4, 5, -44, 39, 11, -2, -17, 19, -15, 19, -5, 1, 10, -44, 41, -3, -6, 8, 8, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 84, -2, -17, 2, 8, -2, 5, -7, -45, -26, 30, -17, 2, 8, -2, 5, -7, -12, 65, 15, -7, -35, 44, -17, 12, -8, 10, 8, -5, -7, -49, -26, -12, 51, 24, -2, 7, -80, 79, -9, 0, 13, -14, 15, -58, -26, 35, -20, 17, 17, -17, 12, -8, 15, -15, 13, 1, -57, -26, -12, 87, -14, -5, 16, -12, -46, -26, 30, -17, 2, 8, -2, 5, -7, -34, 49, -17, 9, 6, -1, -12, 53, -3, -9, -15, -26, 17, 17, 1, -10, 5, -7, -71, 35, 47, -13, -4, 19, -11, 13, -17, -69, 68, -3, 19, -19, 5, -9, -11, 30, -17, 2, 8, -2, 5, -7, -71, 69, 17, -17, 9, 6, -58, -26, -3, 4, -2, 1, 12, 50, -2, 1, -5, -2, -42, 41, -3, -6, 8, -14, -5, 16, -12, 24, -1, 5, -8, -27, 35, 3, -7, -11, -1, -39, 41, -11, 12, -11, 1, -1, 41, -3, -6, 8, -23, 30, -17, 2, 8, -2, 5, -7, -12, 85, -3, -6, -50, -26, 24, -1, 5, -8, -27, 35, 3, -7, 14, -5, -12, 8, 5, 6, -19, 8, 5, -45, 50, -3, -11, -2, 17, -34, 15, 19, -11, 6, 26, 12, -1, 5, -16, -2, 11, -11, 1, 10, -7, 49, -3, -17, 19, -11, 6, -1, 19, -5, 1, 10, -79, 67, 9, -3, -6, 8, -75, 84, -2, -17, 2, 8, -2, 5, -7, -71, 41, -5, -10, -26, 35, -17, 24, -2, 7, -15, 1, 10, -7, -43, -26, -12, 88, -11, -1, -39, 41, -11, 12, -11, 1, -1, -42, -26, -8, -2, 7, -1, -9, 0, 13, -14, 15, 5, 5, -10, -5, 1, -69, 84, -2, -17, 2, 8, -2, 5, -7, -71, 69, 17, -17, 9, 6, -70, 41, -3, -6, 8, -23, 20, 10, -3, 6, -14, 1, -12, 68, 1, 7, -3, 13, -17, 13, 7, -63, -26, 7, 11, -2, -17, 19, -15, -12, 66, 7, 11, -2, -17, 19, -15, -43, -26};
        /**
         * Mixed into decrypt arguments. With 5, constant | 0x182 is 391, | 0x1FA is 511, | 0x72 is
         * 119 and | 0xB2 is 183.
         */
        private static int    constant    = 5;

        // Decodes an obfuscated string from the embedded byte table.
        private static String decrypt(final int position, final int seed, final int size) {
            // The first byte is 120 - seed; seed 20 gives 100.
            int value = 120 - seed;
            // index is incremented before each read, so the first entry used is position + 5.
            int index = position + 4;
            // length is size + 2; size -2 gives an empty array, and the first store then fails.
            final int length = size + 2;
            final byte[] array = encodedData;
            final byte[] bytes = new byte[length];
            final int last = length - 1;
            int pos;
            if (array == null) {
                value = last + index;
                pos = 0;
            } else {
                pos = 0;
            }
            while (true) {
                bytes[pos] = (byte) value;
                if (pos == last) {
                    break;
                }
                index++;
                // Each following byte adds the next entry to the running value. A value of 100 and
                // an entry of -3 give 97.
                value += array[index];
                ++pos;
            }
            return new String(bytes, 0).intern();
        }

        /**
         * Unlike ResourceInfo and ServiceInfo, this constructor does not call nextTag first. The
         * caller must already have placed the parser on the section's start tag, or require
         * throws.
         */
        public SectionInfo(final XmlPullParser xmlPullParser) throws XmlPullParserException, Exception, Throwable {
            ConfigParser.log(decrypt(SectionInfo.constant | 0x182, encodedData[96], encodedData[22]));
            xmlPullParser.require(2, namespace, decrypt(encodedData[110], encodedData[79], encodedData[90]));
            final String attributeValue = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(577, SectionInfo.constant, encodedData[57]));
            // A non-empty attribute both names the section and enables it. When the attribute is
            // null or "", enabled is false and name stays null.
            if (attributeValue != null && !attributeValue.isEmpty()) {
                this.enabled = true;
                this.name = attributeValue;
                ConfigParser.log(decrypt(553, SectionInfo.constant | 0x32, encodedData[51]) + this.enabled + decrypt(337, encodedData[14] - 1, encodedData[39]) + this.name);
            } else {
                this.enabled = false;
                ConfigParser.log(decrypt(553, SectionInfo.constant | 0x32, encodedData[51]) + this.enabled);
            }
            // Reads the section's children until its END_TAG. Each start tag name is logged first.
            while (xmlPullParser.next() != 3) {
                if (xmlPullParser.getEventType() != 2) {
                    continue;
                }
                final String name = xmlPullParser.getName();
                ConfigParser.log(decrypt(encodedData[4], encodedData[391], encodedData[39]) + name);
                if (xmlPullParser.isEmptyElementTag()) {
                    ConfigParser.log(decrypt(SectionInfo.constant | 0xB2, encodedData[343], SectionInfo.constant | 0x10) + name);
                    xmlPullParser.nextTag();
                } else if (name.equals(decrypt(SectionInfo.constant | 0x1FA, encodedData[34], encodedData[85]))) {
                    // A failing ServiceInfo, for example one that throws NumberFormatException on
                    // a bad version attribute, is logged through AdLogger.error and leaves service
                    // null instead of stopping the section.
                    try {
                        this.service = new ServiceInfo(xmlPullParser);
                    } catch (final Exception ex) {
                        AdLogger.error(decrypt(152, encodedData[96], encodedData[22]) + ex.getMessage());
                    }
                    // ServiceInfo stops on its inner child's END_TAG; this step moves to the
                    // service element's own closing tag so the section loop stays at its level.
                    xmlPullParser.nextTag();
                } else if (name.equals(decrypt(522, encodedData[1], encodedData[63]))) {
                    this.title = readText(xmlPullParser);
                    ConfigParser.log(decrypt(SectionInfo.constant | 0x72, encodedData[1], encodedData[57]) + this.title);
                } else if (name.equals(decrypt(372, 36, encodedData[9]))) {
                    // Reads the groups' children up to their END_TAG. Only one child name is
                    // collected, and other start tags are passed over.
                    ConfigParser.log(decrypt(586, encodedData[76], encodedData[617]));
                    while (xmlPullParser.next() != 3) {
                        if (xmlPullParser.getEventType() != 2) {
                            continue;
                        }
                        final String name2 = xmlPullParser.getName();
                        if (xmlPullParser.isEmptyElementTag()) {
                            ConfigParser.log(decrypt(SectionInfo.constant | 0x120, encodedData[343], SectionInfo.constant | 0x10) + name2);
                            xmlPullParser.nextTag();
                        } else {
                            if (!name2.equals(decrypt(315, encodedData[177] + 1, encodedData[63]))) {
                                continue;
                            }
                            if (this.groups == null) {
                                this.groups = new HashMap<String, Set<String>>();
                            }
                            // The grouping attribute is read before readText moves the parser.
                            // Texts that share an attribute value end up in the same set, and a
                            // repeated text is kept once.
                            final String attributeValue2 = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[27], encodedData[22], encodedData[85]));
                            final String text = readText(xmlPullParser);
                            ConfigParser.log(decrypt(414, encodedData[177] + 1, encodedData[496]) + attributeValue2 + decrypt(SectionInfo.constant | 0x1D8, (SectionInfo.constant | 0x1D8) & 0x6E, SectionInfo.constant) + text);
                            if (this.groups.containsKey(attributeValue2)) {
                                this.groups.get(attributeValue2).add(text);
                            } else {
                                final HashSet<String> hashSet = new HashSet<String>();
                                hashSet.add(text);
                                this.groups.put(attributeValue2, hashSet);
                            }
                        }
                    }
                } else if (name.equals(decrypt(172, SectionInfo.constant | 0x32, encodedData[51]))) {
                    // Boolean.parseBoolean is true only for "true" in any letter case. A missing
                    // attribute or any other text gives false, which skips the replacements in
                    // JsonSettings.
                    final boolean parseBoolean = Boolean.parseBoolean(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(456, encodedData[350], encodedData[57])));
                    final String text2 = readText(xmlPullParser);
                    // No catch surrounds this call, so a JSONException from bad JSON leaves this
                    // constructor and the ConfigParser constructor. A second such element replaces
                    // the first config.
                    this.config = new JsonSettings(text2, parseBoolean);
                    ConfigParser.log(decrypt(SectionInfo.constant | 0x15A, SectionInfo.constant | 0x32, encodedData[9]) + text2 + decrypt(564, encodedData[14] - 1, encodedData[9]) + parseBoolean);
                } else if (name.equals(decrypt(283, -encodedData[384], encodedData[54]))) {
                    // Reads this block's children up to its END_TAG. It fills footer, items and
                    // extras, and passes over any other start tag.
                    while (xmlPullParser.next() != 3) {
                        if (xmlPullParser.getEventType() != 2) {
                            continue;
                        }
                        final String name3 = xmlPullParser.getName();
                        if (xmlPullParser.isEmptyElementTag()) {
                            ConfigParser.log(decrypt(SectionInfo.constant | 0xB2, encodedData[343], SectionInfo.constant | 0x10) + name3);
                            xmlPullParser.nextTag();
                        } else if (name3.equals(decrypt(SectionInfo.constant | 0x25A, encodedData[391], encodedData[51]))) {
                            this.footer = readText(xmlPullParser);
                            ConfigParser.log(decrypt(-encodedData[24], -encodedData[384], encodedData[147]) + this.footer);
                        } else if (name3.equals(decrypt(465, encodedData[391], encodedData[19]))) {
                            // A fresh map per element holds exactly two keys: the attribute name,
                            // mapped to its value or null, and the element name, mapped to its
                            // text.
                            final HashMap<String, String> map = new HashMap<String, String>();
                            final String attributeValue2 = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(492, encodedData[76], encodedData[350]));
                            final String text3 = readText(xmlPullParser);
                            map.put(decrypt(492, encodedData[76], encodedData[350]), attributeValue2);
                            map.put(decrypt(465, encodedData[391], encodedData[19]), text3);
                            if (this.items == null) {
                                this.items = new ArrayList<HashMap<String, String>>();
                            }
                            this.items.add(map);
                            ConfigParser.log(decrypt(529, -encodedData[384], encodedData[147]) + attributeValue2 + decrypt(SectionInfo.constant | 0x1D8, (SectionInfo.constant | 0x1D8) & 0x6E, SectionInfo.constant) + text3);
                        } else {
                            if (!name3.equals(decrypt(434, encodedData[391], encodedData[54]))) {
                                continue;
                            }
                            // Built the same way as an items entry, with the same attribute key,
                            // but stored in extras and keyed by this element's own name.
                            final HashMap<String, String> map = new HashMap<String, String>();
                            final String attributeValue2 = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(492, encodedData[76], encodedData[350]));
                            final String text4 = readText(xmlPullParser);
                            map.put(decrypt(492, encodedData[76], encodedData[350]), attributeValue2);
                            map.put(decrypt(434, encodedData[391], encodedData[54]), text4);
                            if (this.extras == null) {
                                this.extras = new ArrayList<HashMap<String, String>>();
                            }
                            this.extras.add(map);
                            ConfigParser.log(decrypt(227, -encodedData[384], encodedData[320]) + attributeValue2 + decrypt(SectionInfo.constant | 0x1D8, (SectionInfo.constant | 0x1D8) & 0x6E, SectionInfo.constant) + text4);
                        }
                    }
                } else {
                    // The last branch handles the indexed elements. Any start tag that matched
                    // nothing above is passed over with continue.
                    if (!name.equals(decrypt(483, -encodedData[24], encodedData[57]))) {
                        continue;
                    }
                    while (xmlPullParser.next() != 3) {
                        if (xmlPullParser.getEventType() != 2) {
                            continue;
                        }
                        final String name4 = xmlPullParser.getName();
                        if (xmlPullParser.isEmptyElementTag()) {
                            ConfigParser.log(decrypt(91, encodedData[343], encodedData[83]) + name4);
                            xmlPullParser.nextTag();
                        } else {
                            if (!name4.equals(decrypt(448, -encodedData[24], encodedData[226]))) {
                                continue;
                            }
                            // All attributes are read while the parser is on the start tag, before
                            // readText moves it. Numbers go through parseInt, so missing or bad
                            // values become 0; flags go through Boolean.parseBoolean, so missing
                            // values become false.
                            final String attributeValue3 = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(492, encodedData[76], encodedData[350]));
                            final String attributeValue4 = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(220, encodedData[617], encodedData[63]));
                            final String attributeValue5 = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(411, encodedData[90], encodedData[253]));
                            final int parseInt = parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(SectionInfo.constant | 0x270, encodedData[147] - 1, SectionInfo.constant)));
                            final int parseInt2 = parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(444, encodedData[11], encodedData[85])));
                            final int parseInt3 = parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(SectionInfo.constant | 0x1A8, encodedData[373], encodedData[90])));
                            final boolean parseBoolean2 = Boolean.parseBoolean(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(515, SectionInfo.constant, encodedData[63])));
                            final boolean parseBoolean3 = Boolean.parseBoolean(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(SectionInfo.constant | 0x1E8, encodedData[19], encodedData[8])));
                            final String attributeValue6 = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(-encodedData[104], encodedData[147], encodedData[51]));
                            final String attributeValue7 = xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[90], encodedData[90] | 0x11, encodedData[85]));
                            final int parseInt4 = parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(265, encodedData[19], encodedData[57])));
                            final int parseInt5 = parseInt(xmlPullParser.getAttributeValue(ConfigParser.namespace, decrypt(274, encodedData[19], encodedData[57])));
                            final String text5 = readText(xmlPullParser);
                            ConfigParser.log(decrypt(110, -encodedData[24], encodedData[57]) + attributeValue3 + decrypt(618, encodedData[14] - 1, encodedData[51]) + attributeValue4 + decrypt(258, encodedData[14] - 1, encodedData[63]) + attributeValue5 + decrypt(635, encodedData[14] - 1, encodedData[54]) + parseInt + decrypt(364, 76, encodedData[226]) + parseInt2 + decrypt(encodedData[218], encodedData[14] - 1, encodedData[57]) + parseInt3 + decrypt(128, encodedData[14] - 1, encodedData[51]) + parseBoolean2 + decrypt(SectionInfo.constant | 0xC8, (SectionInfo.constant | 0xC8) & 0x17E, encodedData[496]) + parseBoolean3 + decrypt(322, encodedData[14] - 1, encodedData[496]) + attributeValue6 + decrypt(SectionInfo.constant | 0x10, encodedData[14] - 1, encodedData[226]) + attributeValue7 + decrypt(139, encodedData[14] - 1, encodedData[9]) + parseInt4 + decrypt(encodedData[57], encodedData[57] | 0x44, encodedData[9]) + parseInt5 + decrypt(385, encodedData[14] - 1, SectionInfo.constant) + text5);
                            // Each value is stored under the same name it was read from, plus the
                            // text under the element name, thirteen keys in all. Integers and
                            // booleans are boxed as Integer and Boolean.
                            final HashMap<String, Object> entry = new HashMap<String, Object>();
                            entry.put(decrypt(492, encodedData[76], encodedData[350]), attributeValue3);
                            entry.put(decrypt(220, encodedData[617], encodedData[63]), attributeValue4);
                            entry.put(decrypt(411, encodedData[90], encodedData[253]), attributeValue5);
                            entry.put(decrypt(SectionInfo.constant | 0x270, encodedData[147] - 1, SectionInfo.constant), parseInt);
                            entry.put(decrypt(444, encodedData[11], encodedData[85]), parseInt2);
                            entry.put(decrypt(SectionInfo.constant | 0x1A8, encodedData[373], encodedData[90]), parseInt3);
                            entry.put(decrypt(515, SectionInfo.constant, encodedData[63]), parseBoolean2);
                            entry.put(decrypt(SectionInfo.constant | 0x1E8, encodedData[19], encodedData[8]), parseBoolean3);
                            entry.put(decrypt(-encodedData[104], encodedData[147], encodedData[51]), attributeValue6);
                            entry.put(decrypt(encodedData[90], encodedData[90] | 0x11, encodedData[85]), attributeValue7);
                            entry.put(decrypt(265, encodedData[19], encodedData[57]), parseInt4);
                            entry.put(decrypt(274, encodedData[19], encodedData[57]), parseInt5);
                            entry.put(decrypt(448, -encodedData[24], encodedData[226]), text5);
                            if (this.index == null) {
                                this.index = new HashMap<String, HashMap<String, Object>>();
                            }
                            // Keyed by the attribute stored in attributeValue5. An element without
                            // it is filed under null, and a repeated value silently replaces the
                            // earlier entry.
                            this.index.put(attributeValue5, entry);
                        }
                    }
                }
            }
        }

        /**
         * Getters return the stored references. Any collection is null when no matching element
         * appeared, and name is null whenever enabled is false.
         */
        public String getName() {
            return this.name;
        }

        public List<HashMap<String, String>> getItems() {
            return this.items;
        }

        public JsonSettings getConfig() {
            return this.config;
        }

        public HashMap<String, HashMap<String, Object>> getIndex() {
            return this.index;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public ServiceInfo getService() {
            return this.service;
        }

        public HashMap<String, Set<String>> getGroups() {
            return this.groups;
        }

        public List<HashMap<String, String>> getExtras() {
            return this.extras;
        }

        public String getFooter() {
            return this.footer;
        }
    }

    /**
     * Thrown when the document's first child is the error element. It carries the element text as
     * the message and the attribute as a numeric code.
     */
    public static class ServerErrorException extends IOException
    {
        /**
         * Stays 0 when the code text cannot be parsed.
         */
        private int code;
        public ServerErrorException(final String message, final String codeText) {
            super(message);
            try {
                // "503" gives 503. "abc" or a null codeText makes Integer.parseInt throw
                // NumberFormatException, which the catch absorbs, leaving code at 0.
                code = Integer.parseInt(codeText);
            }
            catch (final NumberFormatException ignored) {
                return;
            }
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Thrown when the root's first child is neither the error element nor the expected element;
     * its message comes from decrypt.
     */
    public static class UnexpectedRootException extends IOException
    {
        public UnexpectedRootException(final String s) {
            super(s);
        }
    }

    /**
     * Always null. Passed to require and getAttributeValue, it makes them compare local names
     * only, whatever the namespace.
     */
    private static String namespace;

    static {
        ConfigParser.namespace = null;
    }

    private String version;
    private String type;

    private String status;
    private String url;
    private String name;
    private String description;
    private String title;
    private String subtitle;
    private String author;
    private HashMap<String, String> properties;
    private List<HashMap<String, String>> entries;
    /**
     * Created at the start of the constructor and only replaced while null, so after a successful
     * parse getItems does not return null.
     */
    private HashMap<String, Object> items;

    /**
     * Reads the whole document in one pass. It requires the root element and reads its version
     * attribute, then checks the first child. An error child raises ServerErrorException, any
     * other unexpected child raises UnexpectedRootException, and the expected child has its
     * children parsed into the fields below. Any exception leaves no object behind.
     */
    public ConfigParser(final StringReader stringReader) throws ServerErrorException, UnexpectedRootException, XmlPullParserException, Exception, Throwable {
        AdLogger.log(decrypt(encodedData[1], encodedData[112], encodedData[76]));
        this.items = new HashMap<String, Object>();
        final XmlPullParserFactory instance = XmlPullParserFactory.newInstance();
        // With namespace processing on, getName returns local names, which is what all the equals
        // checks compare against.
        instance.setNamespaceAware(true);
        final XmlPullParser pullParser = instance.newPullParser();
        // Turns off one parser feature whose name comes from decrypt. setFeature throws
        // XmlPullParserException if the parser does not support that feature.
        pullParser.setFeature(decrypt(encodedData[44], encodedData[183], offset | 0x46), false);
        pullParser.setInput(stringReader);
        // nextTag skips whitespace to the first START_TAG and throws if it meets other text first.
        pullParser.nextTag();
        pullParser.require(2, ConfigParser.namespace, decrypt(encodedData[133], encodedData[27], encodedData[27] | 0x50));
        // version is read from the root's start tag, so this must come before the next nextTag.
        this.version = pullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[76], encodedData[40], offset | 0x73));
        AdLogger.log(decrypt(encodedData[133], encodedData[13], 103) + this.version);
        // Moves to the root's first child. Only that child is checked below; later siblings of it
        // are not read.
        pullParser.nextTag();
        final String name = pullParser.getName();
        // This name is the same string the children loop later matches for status. As the first
        // child, it means an error: the attribute becomes the code and the text becomes the
        // message.
        if (name.equals(decrypt(-encodedData[289], encodedData[52], encodedData[35]))) {
            final String attributeValue = pullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[52], encodedData[35], encodedData[70]));
            final String text = readText(pullParser);
            log(decrypt(encodedData[215], encodedData[5], encodedData[65]) + attributeValue + decrypt(encodedData[153], encodedData[5], encodedData[32]) + text);
            throw new ServerErrorException(text, attributeValue);
        }
        // Any first child other than the expected one ends parsing here with an exception instead
        // of producing an empty model.
        if (!name.equals(decrypt(encodedData[43], encodedData[76], encodedData[76] | 0x2F))) {
            throw new UnexpectedRootException(decrypt(-encodedData[379], encodedData[44], 245));
        }
        log(decrypt(-encodedData[379], encodedData[28], 121));
        // Read under the same attribute name that later keys each entries map.
        this.type = pullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[21], encodedData[76], encodedData[291]));
        // Reads the expected child's children until its END_TAG. Events that are not start tags,
        // and start tags that match no branch, are passed over.
        while (pullParser.next() != 3) {
            if (pullParser.getEventType() != 2) {
                continue;
            }
            final String name2 = pullParser.getName();
            // A self-closing child is logged and its END_TAG consumed, so the loop does not stop
            // early.
            if (pullParser.isEmptyElementTag()) {
                log(decrypt(-encodedData[289], encodedData[68], 326) + name2);
                pullParser.nextTag();
            } else if (name2.equals(decrypt(-encodedData[289], encodedData[52], encodedData[35]))) {
                this.status = readText(pullParser);
                log(decrypt(encodedData[43], encodedData[288], encodedData[288] | 0x147) + this.status);
            } else if (name2.equals(decrypt(encodedData[43], encodedData[5], -encodedData[149]))) {
                // Uses the same attribute name as the root's version attribute, but reads it from
                // this child.
                this.name = pullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[76], encodedData[40], offset | 0x73));
                this.description = readText(pullParser);
                log(decrypt(encodedData[43], encodedData[91], 301) + this.name + decrypt(encodedData[164], encodedData[5], 346) + this.description);
            } else if (name2.equals(decrypt(encodedData[43], encodedData[40], encodedData[110]))) {
                this.url = readText(pullParser);
                log(decrypt(encodedData[43], encodedData[288], 355) + this.url);
            } else if (name2.equals(decrypt(50, encodedData[68], encodedData[242]))) {
                this.title = readText(pullParser);
                log(decrypt(50, encodedData[35], encodedData[35] | 0x7A) + this.title);
            } else if (name2.equals(decrypt(encodedData[43], encodedData[288], encodedData[131]))) {
                this.subtitle = readText(pullParser);
                log(decrypt(encodedData[43], encodedData[44], 316) + this.subtitle);
            } else if (name2.equals(decrypt(encodedData[215], encodedData[35], encodedData[133]))) {
                this.author = readText(pullParser);
                log(decrypt(encodedData[215], encodedData[110], 149) + this.author);
            } else if (name2.equals(decrypt(encodedData[1], encodedData[40], offset - 4))) {
                // A new map is made for every such element, so only the last one in the document
                // is kept. It holds the two attributes and the element text, each under the name
                // it was read from.
                this.properties = new HashMap<String, String>();
                final String attributeValue2 = pullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[68], encodedData[52], encodedData[172]));
                final String attributeValue3 = pullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[49], encodedData[5], 258));
                final String text2 = readText(pullParser);
                this.properties.put(decrypt(encodedData[68], encodedData[52], encodedData[172]), attributeValue2);
                this.properties.put(decrypt(encodedData[49], encodedData[5], 258), attributeValue3);
                this.properties.put(decrypt(encodedData[1], encodedData[40], offset - 4), text2);
                log(decrypt(encodedData[68], encodedData[40], encodedData[19]) + attributeValue2 + decrypt(encodedData[164], encodedData[40], offset + 2) + attributeValue3 + decrypt(encodedData[164], encodedData[45], 285) + text2);
            } else if (name2.equals(decrypt(-encodedData[379], encodedData[288], 230))) {
                // Entries accumulate in document order. Each map stores one attribute under its
                // attribute name and the text under the element name.
                if (this.entries == null) {
                    this.entries = new ArrayList<HashMap<String, String>>();
                }
                final HashMap<String, String> hashMap = new HashMap<String, String>();
                final String attributeValue4 = pullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[21], encodedData[76], encodedData[291]));
                final String text3 = readText(pullParser);
                hashMap.put(decrypt(encodedData[21], encodedData[76], encodedData[291]), attributeValue4);
                hashMap.put(decrypt(-encodedData[379], encodedData[288], 230), text3);
                this.entries.add(hashMap);
                log(decrypt(-encodedData[379], encodedData[21], 277) + attributeValue4 + decrypt(encodedData[164], encodedData[40], 212) + text3);
            } else {
                // Item elements are sorted by an attribute. Two accepted values produce a
                // ResourceInfo, and anything else is looked at as a possible section.
                if (!name2.equals(decrypt(-encodedData[77], encodedData[5], encodedData[164] - 1))) {
                    continue;
                }
                final String attributeValue5 = pullParser.getAttributeValue(ConfigParser.namespace, decrypt(encodedData[43], encodedData[27], encodedData[27] | 0x58));
                log(decrypt(encodedData[219], encodedData[35], encodedData[35] | 0x3A) + attributeValue5);
                if (this.items == null) {
                    this.items = new HashMap<String, Object>();
                }
                // equals is guarded by the null check, so an item without the attribute falls
                // through to the section branch. The ResourceInfo is stored under the value it
                // matched, and a later item with the same value replaces it.
                if (attributeValue5 != null && attributeValue5.equals(decrypt(-encodedData[149], encodedData[40], encodedData[40] | 0x68))) {
                    this.items.put(decrypt(-encodedData[149], encodedData[40], encodedData[40] | 0x68), new ResourceInfo(pullParser));
                    // ResourceInfo stops on its inner child's END_TAG; this step moves to the
                    // item's own closing tag so the loop stays at this level.
                    pullParser.nextTag();
                } else if (attributeValue5 != null && attributeValue5.equals(decrypt(encodedData[49], encodedData[288], encodedData[288] | 0xD5))) {
                    this.items.put(decrypt(encodedData[49], encodedData[288], encodedData[288] | 0xD5), new ResourceInfo(pullParser));
                    pullParser.nextTag();
                } else {
                    // Moves onto the item's first child. SectionInfo expects to start on that
                    // start tag, and getName is null if nextTag stopped on an END_TAG.
                    pullParser.nextTag();
                    final String name3 = pullParser.getName();
                    if (name3 == null || !name3.equals(decrypt(encodedData[97], encodedData[35], 360))) {
                        continue;
                    }
                    // Stored under one fixed key, so a later section replaces an earlier one. Any
                    // exception from SectionInfo, including JSONException, ends this constructor.
                    this.items.put(decrypt(encodedData[76], encodedData[52], encodedData[52] | 0x150), new SectionInfo(pullParser));
                    pullParser.nextTag();
                }
            }
        }
    }

    /**
     * Lenient integer parsing used for attributes. "12" gives 12, while null, "1.5" or
     * "99999999999", which overflows int, all give 0 instead of an exception.
     */
    private static int parseInt(final String value) {
        try {
            return Integer.parseInt(value);
        }
        catch (final NumberFormatException ignored) {
            return 0;
        }
        catch (final Exception ignored) {
            return 0;
        }
    }

    // Decodes an obfuscated string from the embedded byte table.
    private static String decrypt(final int seed, final int size, final int position) {
        // length is size + 2 and must be at least 1; size -2 gives an empty array and the first
        // store throws ArrayIndexOutOfBoundsException.
        final int length = size + 2;
        // index starts at 363 - position and is incremented at the top of every pass, so the first
        // table entry used is at 364 - position.
        int index = 363 - position;
        // The first byte is 118 - seed; seed 18 gives 100.
        int value = 118 - seed;
        final byte[] array = encodedData;
        final byte[] bytes = new byte[length];
        final int last = length - 1;
        int pos;
        if (array == null) {
            pos = 0;
            value = index + last - 1;
        } else {
            pos = 0;
        }
        while (true) {
            ++index;
            bytes[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            ++pos;
            // Each following byte is the previous value plus the entry minus 1. A value of 100 and
            // an entry of 4 give 103, and the cast at the store wraps out-of-range values.
            value = array[index] + value - 1;
        }
        // With hibyte 0, each byte becomes one char in the range 0..255. intern makes repeated
        // decodes share one instance.
        return new String(bytes, 0).intern();
    }

    /**
     * The scalar getters return null when the document had no matching element.
     */
    public final String getUrl() {
        return this.url;
    }

    /**
     * Null when no entry element appeared; otherwise the live list in document order.
     */
    public final List<HashMap<String, String>> getEntries() {
        return this.entries;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Maps each accepted item key to a ResourceInfo or SectionInfo, so callers must cast by key.
     */
    public final HashMap<String, Object> getItems() {
        return this.items;
    }

    /**
     * Holds the parser's monitor across both calls, so another thread locking the same parser
     * cannot move it between reading the text and checking the position.
     */
    private static String readText(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        synchronized (xmlPullParser) {
            // nextText requires the parser to be on a START_TAG and throws on nested elements. On
            // success it returns the text, which is empty for an element with no text.
            final String nextText = xmlPullParser.nextText();
            // The parser is moved with nextTag only when it is not already on END_TAG. Callers
            // then continue from just after the element's closing tag.
            if (xmlPullParser.getEventType() != 3) {
                xmlPullParser.nextTag();
            }
            return nextText;
        }
    }
}
