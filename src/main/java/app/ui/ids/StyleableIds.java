/*
 * Holds fixed lookup tables: numbered int arrays STYLEABLE_GROUP_n, and int constants
 * ID_GROUP_n_ATTR_i whose value is a position inside the array with the same n. An array and its
 * constants are combined by indexing, so STYLEABLE_GROUP_n[ID_GROUP_n_ATTR_i] selects one entry;
 * for example STYLEABLE_GROUP_118[ID_GROUP_118_ATTR_62] is the last of that array's 63 entries.
 * There is no behaviour, mutable field or call order beyond static initialization. Constants exist
 * only for some arrays and only for some positions within them, so an array's length, not the set
 * of constants, fixes its valid index range.
 */
package app.ui.ids;

/**
 * Styleable attribute arrays and the indices into them: each ID_GROUP_n_ATTR_i is
 * the position i in STYLEABLE_GROUP_n.
 */
public final class StyleableIds {

    /**
     * Index into STYLEABLE_GROUP_26, whose first seven entries (indices 0 to 6) are hexadecimal
     * values and whose decimal entries start at index 7 with 2130903195. Counting on from there,
     * index 23 lands on 2130903219. Because this is a static final int with a constant
     * initializer, Java copies the value into every class that reads it at compile time, so a
     * changed value reaches callers only when they are recompiled.
     */
    public static final int ID_GROUP_26_ATTR_23 = 23;
    /**
     * Position 0 of STYLEABLE_GROUP_68, which reads 0x010100d4. That array has 21 entries, so
     * valid indices run 0 to 20.
     */
    public static final int ID_GROUP_68_ATTR_0 = 0;
    /**
     * STYLEABLE_GROUP_75 has only two entries, so 1 is its last valid index and selects
     * 2130903868; index 0, given by ID_GROUP_75_ATTR_0, selects 2130903865.
     */
    public static final int ID_GROUP_75_ATTR_1 = 1;
    /**
     * Selects 2130903076 in STYLEABLE_GROUP_106, the first decimal entry after the single
     * hexadecimal value 0x0101011f at index 0.
     */
    public static final int ID_GROUP_106_ATTR_1 = 1;
    /**
     * Index 9 of STYLEABLE_GROUP_116 falls inside its leading run of twelve hexadecimal entries
     * and selects 0x01010164.
     */
    public static final int ID_GROUP_116_ATTR_9 = 9;
    /**
     * Position 45 in STYLEABLE_GROUP_118 is 2130903797. Traced: indices 0 to 2 are hexadecimal,
     * and index 42 begins the run 2130903794 to 2130903798, so 45 is the fourth value of that run.
     */
    public static final int ID_GROUP_118_ATTR_45 = 45;
    /**
     * Index 24 of STYLEABLE_GROUP_26 holds 2130903221, while index 23 holds 2130903219. The value
     * 2130903220 is not in the array, so neighbouring indices need not hold neighbouring values,
     * and an entry cannot be found by arithmetic on another entry.
     */
    public static final int ID_GROUP_26_ATTR_24 = 24;
    /**
     * First of the two entries of STYLEABLE_GROUP_32, 2130903579; ID_GROUP_32_ATTR_1 gives the
     * other.
     */
    public static final int ID_GROUP_32_ATTR_0 = 0;
    public static final int ID_GROUP_68_ATTR_1 = 1;
    public static final int ID_GROUP_106_ATTR_2 = 2;
    /**
     * Index 10 of STYLEABLE_GROUP_116 selects 0x010103ac, the eleventh hexadecimal value in that
     * array.
     */
    public static final int ID_GROUP_116_ATTR_10 = 10;
    public static final int ID_GROUP_118_ATTR_46 = 46;
    public static final int ID_GROUP_26_ATTR_25 = 25;
    public static final int ID_GROUP_32_ATTR_1 = 1;
    public static final int ID_GROUP_68_ATTR_2 = 2;
    public static final int ID_GROUP_76_ATTR_0 = 0;
    public static final int ID_GROUP_106_ATTR_3 = 3;
    /**
     * Index 12 is the first decimal entry of STYLEABLE_GROUP_116, 2130903446, directly after the
     * twelve hexadecimal values at 0 to 11. Index 11 (0x01010585) has no constant in this class.
     */
    public static final int ID_GROUP_116_ATTR_12 = 12;
    public static final int ID_GROUP_118_ATTR_47 = 47;
    /**
     * STYLEABLE_GROUP_19 has seven entries, and the constants ID_GROUP_19_ATTR_0 to _6 cover every
     * one of them; this one selects 2130903108.
     */
    public static final int ID_GROUP_19_ATTR_0 = 0;
    public static final int ID_GROUP_26_ATTR_26 = 26;
    public static final int ID_GROUP_68_ATTR_3 = 3;
    public static final int ID_GROUP_76_ATTR_1 = 1;
    public static final int ID_GROUP_106_ATTR_4 = 4;
    /**
     * Selects 2130903967 in STYLEABLE_GROUP_116. That array has 16 entries, so 15 is its last
     * index, and positions 13 and 15 have no constant here.
     */
    public static final int ID_GROUP_116_ATTR_14 = 14;
    public static final int ID_GROUP_118_ATTR_48 = 48;
    public static final int ID_GROUP_19_ATTR_1 = 1;
    public static final int ID_GROUP_26_ATTR_27 = 27;
    public static final int ID_GROUP_68_ATTR_4 = 4;
    public static final int ID_GROUP_76_ATTR_2 = 2;
    public static final int ID_GROUP_106_ATTR_5 = 5;
    public static final int ID_GROUP_118_ATTR_49 = 49;
    public static final int ID_GROUP_19_ATTR_2 = 2;
    public static final int ID_GROUP_26_ATTR_28 = 28;
    public static final int ID_GROUP_68_ATTR_5 = 5;
    public static final int ID_GROUP_106_ATTR_6 = 6;
    /**
     * STYLEABLE_GROUP_117 holds the single value 2130903994, so 0 is its only valid index.
     */
    public static final int ID_GROUP_117_ATTR_0 = 0;
    public static final int ID_GROUP_118_ATTR_50 = 50;
    public static final int ID_GROUP_19_ATTR_3 = 3;
    public static final int ID_GROUP_26_ATTR_29 = 29;
    public static final int ID_GROUP_68_ATTR_6 = 6;
    /**
     * STYLEABLE_GROUP_77 holds three entries: 0x01010034, 0x0101057f and 2130903651.
     * STYLEABLE_GROUP_76 differs only at index 0 (0x010104b6). An index constant is tied to its
     * array by name alone and the compiler does not check the pairing, so ID_GROUP_76_ATTR_0 used
     * against group 77 compiles but returns 0x01010034 rather than 0x010104b6.
     */
    public static final int ID_GROUP_77_ATTR_0 = 0;
    public static final int ID_GROUP_106_ATTR_7 = 7;
    public static final int ID_GROUP_118_ATTR_51 = 51;
    public static final int ID_GROUP_19_ATTR_4 = 4;
    public static final int ID_GROUP_26_ATTR_30 = 30;
    public static final int ID_GROUP_68_ATTR_7 = 7;
    public static final int ID_GROUP_77_ATTR_1 = 1;
    /**
     * Index 0 of STYLEABLE_GROUP_118 is 0x0101000e, the first of its three hexadecimal entries.
     */
    public static final int ID_GROUP_118_ATTR_0 = 0;
    public static final int ID_GROUP_118_ATTR_52 = 52;
    public static final int ID_GROUP_19_ATTR_5 = 5;
    public static final int ID_GROUP_26_ATTR_31 = 31;
    public static final int ID_GROUP_68_ATTR_8 = 8;
    public static final int ID_GROUP_77_ATTR_2 = 2;
    public static final int ID_GROUP_118_ATTR_1 = 1;
    /**
     * Index 55 of STYLEABLE_GROUP_118 is 2130903899. The constants jump here from 52 to 55, so
     * positions 53 and 54 (2130903865 and 2130903868) can only be reached with a literal index.
     */
    public static final int ID_GROUP_118_ATTR_55 = 55;
    public static final int ID_GROUP_19_ATTR_6 = 6;
    public static final int ID_GROUP_26_ATTR_32 = 32;
    public static final int ID_GROUP_68_ATTR_9 = 9;
    public static final int ID_GROUP_118_ATTR_2 = 2;
    public static final int ID_GROUP_118_ATTR_56 = 56;
    public static final int ID_GROUP_26_ATTR_33 = 33;
    public static final int ID_GROUP_68_ATTR_10 = 10;
    public static final int ID_GROUP_118_ATTR_3 = 3;
    public static final int ID_GROUP_118_ATTR_57 = 57;
    public static final int ID_GROUP_26_ATTR_34 = 34;
    public static final int ID_GROUP_68_ATTR_11 = 11;
    /**
     * STYLEABLE_GROUP_79 has one entry, 2130903767, so this 0 is its whole valid range.
     */
    public static final int ID_GROUP_79_ATTR_0 = 0;
    public static final int ID_GROUP_118_ATTR_4 = 4;
    public static final int ID_GROUP_118_ATTR_58 = 58;
    public static final int ID_GROUP_26_ATTR_35 = 35;
    public static final int ID_GROUP_68_ATTR_12 = 12;
    public static final int ID_GROUP_118_ATTR_5 = 5;
    public static final int ID_GROUP_118_ATTR_59 = 59;
    public static final int ID_GROUP_26_ATTR_36 = 36;
    public static final int ID_GROUP_68_ATTR_13 = 13;
    public static final int ID_GROUP_118_ATTR_6 = 6;
    public static final int ID_GROUP_118_ATTR_60 = 60;
    /**
     * First entry of STYLEABLE_GROUP_23, 0x01010440. That array has 13 entries; the constants run
     * from 0 to 11 and leave the last position, 12 (2130903868), without a name.
     */
    public static final int ID_GROUP_23_ATTR_0 = 0;
    public static final int ID_GROUP_26_ATTR_37 = 37;
    public static final int ID_GROUP_68_ATTR_14 = 14;
    public static final int ID_GROUP_118_ATTR_7 = 7;
    public static final int ID_GROUP_118_ATTR_61 = 61;
    public static final int ID_GROUP_23_ATTR_1 = 1;
    /**
     * Selects 2130903874 in STYLEABLE_GROUP_26. From index 32 the array runs 2130903386, 476, 499,
     * 503, 843, 865, 868, 874 (shown by their last three digits), which puts 874 at 39. Position
     * 38 (2130903868) has no constant in this class.
     */
    public static final int ID_GROUP_26_ATTR_39 = 39;
    /**
     * STYLEABLE_GROUP_44 holds 2130903125 and 2130903126. STYLEABLE_GROUP_46 holds only
     * 2130903125, so index 0 gives the same value in both arrays, but index 1 exists only in group
     * 44.
     */
    public static final int ID_GROUP_44_ATTR_0 = 0;
    public static final int ID_GROUP_68_ATTR_15 = 15;
    public static final int ID_GROUP_118_ATTR_8 = 8;
    public static final int ID_GROUP_118_ATTR_62 = 62;
    public static final int ID_GROUP_23_ATTR_2 = 2;
    public static final int ID_GROUP_26_ATTR_40 = 40;
    public static final int ID_GROUP_44_ATTR_1 = 1;
    public static final int ID_GROUP_68_ATTR_16 = 16;
    /**
     * STYLEABLE_GROUP_115 holds 26 ascending decimal values, and the constants ID_GROUP_115_ATTR_0
     * to _25 name every position; this one selects 2130903935.
     */
    public static final int ID_GROUP_115_ATTR_0 = 0;
    public static final int ID_GROUP_118_ATTR_9 = 9;
    public static final int ID_GROUP_23_ATTR_3 = 3;
    public static final int ID_GROUP_26_ATTR_41 = 41;
    public static final int ID_GROUP_68_ATTR_19 = 19;
    public static final int ID_GROUP_115_ATTR_1 = 1;
    public static final int ID_GROUP_118_ATTR_10 = 10;
    /**
     * STYLEABLE_GROUP_119 has three entries, 0x01010034, 2130903384 and 2130903385, each named by
     * a constant with suffix 0 to 2.
     */
    public static final int ID_GROUP_119_ATTR_0 = 0;
    public static final int ID_GROUP_23_ATTR_4 = 4;
    public static final int ID_GROUP_68_ATTR_20 = 20;
    public static final int ID_GROUP_115_ATTR_2 = 2;
    public static final int ID_GROUP_118_ATTR_11 = 11;
    public static final int ID_GROUP_119_ATTR_1 = 1;
    public static final int ID_GROUP_23_ATTR_5 = 5;
    /**
     * STYLEABLE_GROUP_27 has seven decimal entries, and the constants 0 to 6 cover them all; this
     * one selects 2130903194.
     */
    public static final int ID_GROUP_27_ATTR_0 = 0;
    public static final int ID_GROUP_46_ATTR_0 = 0;
    public static final int ID_GROUP_115_ATTR_3 = 3;
    public static final int ID_GROUP_118_ATTR_12 = 12;
    public static final int ID_GROUP_119_ATTR_2 = 2;
    public static final int ID_GROUP_23_ATTR_6 = 6;
    public static final int ID_GROUP_27_ATTR_1 = 1;
    /**
     * STYLEABLE_GROUP_69 holds 2130903193, 2130903863 and 2130903882. Group 27 holds the last two
     * at indices 4 and 6, not 1 and 2, so a shared value sits at different positions in different
     * arrays and an index is meaningful only within its own group.
     */
    public static final int ID_GROUP_69_ATTR_0 = 0;
    public static final int ID_GROUP_115_ATTR_4 = 4;
    public static final int ID_GROUP_118_ATTR_13 = 13;
    public static final int ID_GROUP_23_ATTR_7 = 7;
    public static final int ID_GROUP_27_ATTR_2 = 2;
    /**
     * First of the two entries of STYLEABLE_GROUP_47, 2130903549; index 1 selects 2130903652.
     */
    public static final int ID_GROUP_47_ATTR_0 = 0;
    public static final int ID_GROUP_69_ATTR_1 = 1;
    public static final int ID_GROUP_115_ATTR_5 = 5;
    public static final int ID_GROUP_118_ATTR_14 = 14;
    public static final int ID_GROUP_23_ATTR_8 = 8;
    public static final int ID_GROUP_27_ATTR_3 = 3;
    public static final int ID_GROUP_47_ATTR_1 = 1;
    public static final int ID_GROUP_69_ATTR_2 = 2;
    public static final int ID_GROUP_115_ATTR_6 = 6;
    public static final int ID_GROUP_118_ATTR_15 = 15;
    public static final int ID_GROUP_23_ATTR_9 = 9;
    public static final int ID_GROUP_27_ATTR_4 = 4;
    public static final int ID_GROUP_115_ATTR_7 = 7;
    public static final int ID_GROUP_118_ATTR_16 = 16;
    public static final int ID_GROUP_23_ATTR_10 = 10;
    public static final int ID_GROUP_27_ATTR_5 = 5;
    /**
     * STYLEABLE_GROUP_70 has ten entries, and its constants begin at index 1 (2130903331).
     * Position 0 (0x0101020d) and position 5 (2130903771) have no constant here.
     */
    public static final int ID_GROUP_70_ATTR_1 = 1;
    public static final int ID_GROUP_115_ATTR_8 = 8;
    public static final int ID_GROUP_118_ATTR_17 = 17;
    public static final int ID_GROUP_23_ATTR_11 = 11;
    public static final int ID_GROUP_27_ATTR_6 = 6;
    public static final int ID_GROUP_70_ATTR_2 = 2;
    public static final int ID_GROUP_115_ATTR_9 = 9;
    public static final int ID_GROUP_118_ATTR_18 = 18;
    /**
     * STYLEABLE_GROUP_50 holds two hexadecimal values followed by one decimal, 2130903458, which
     * sits at index 2.
     */
    public static final int ID_GROUP_50_ATTR_0 = 0;
    public static final int ID_GROUP_70_ATTR_3 = 3;
    public static final int ID_GROUP_115_ATTR_10 = 10;
    public static final int ID_GROUP_118_ATTR_19 = 19;
    public static final int ID_GROUP_50_ATTR_1 = 1;
    public static final int ID_GROUP_70_ATTR_4 = 4;
    public static final int ID_GROUP_115_ATTR_11 = 11;
    public static final int ID_GROUP_118_ATTR_20 = 20;
    /**
     * STYLEABLE_GROUP_29 has two entries; this one selects 2130903232, and ID_GROUP_29_ATTR_1
     * selects 2130903235.
     */
    public static final int ID_GROUP_29_ATTR_0 = 0;
    public static final int ID_GROUP_50_ATTR_2 = 2;
    public static final int ID_GROUP_70_ATTR_6 = 6;
    /**
     * STYLEABLE_GROUP_95 has the single value 2130903703. The same value is entry 1 of
     * STYLEABLE_GROUP_30, so the two groups give it through different indices.
     */
    public static final int ID_GROUP_95_ATTR_0 = 0;
    public static final int ID_GROUP_115_ATTR_12 = 12;
    public static final int ID_GROUP_118_ATTR_21 = 21;
    /**
     * Index 0 of STYLEABLE_GROUP_26 is 0x01010034. Groups 16, 17, 77, 119 and 121 also start with
     * that value, so a matching first entry does not identify which array is in hand.
     */
    public static final int ID_GROUP_26_ATTR_0 = 0;
    public static final int ID_GROUP_29_ATTR_1 = 1;
    public static final int ID_GROUP_70_ATTR_7 = 7;
    public static final int ID_GROUP_115_ATTR_13 = 13;
    public static final int ID_GROUP_118_ATTR_22 = 22;
    public static final int ID_GROUP_26_ATTR_1 = 1;
    public static final int ID_GROUP_70_ATTR_8 = 8;
    public static final int ID_GROUP_115_ATTR_14 = 14;
    public static final int ID_GROUP_118_ATTR_23 = 23;
    public static final int ID_GROUP_26_ATTR_2 = 2;
    /**
     * STYLEABLE_GROUP_30 holds 2130903233, 2130903703 and 2130903864, with constants 0 to 2 for
     * all three.
     */
    public static final int ID_GROUP_30_ATTR_0 = 0;
    public static final int ID_GROUP_70_ATTR_9 = 9;
    public static final int ID_GROUP_115_ATTR_15 = 15;
    public static final int ID_GROUP_118_ATTR_24 = 24;
    public static final int ID_GROUP_26_ATTR_3 = 3;
    public static final int ID_GROUP_30_ATTR_1 = 1;
    public static final int ID_GROUP_115_ATTR_16 = 16;
    public static final int ID_GROUP_118_ATTR_25 = 25;
    public static final int ID_GROUP_26_ATTR_4 = 4;
    public static final int ID_GROUP_30_ATTR_2 = 2;
    /**
     * STYLEABLE_GROUP_71 has ten entries, four hexadecimal and then six decimal, and the constants
     * 0 to 9 name them all; index 0 is 0x010101b7.
     */
    public static final int ID_GROUP_71_ATTR_0 = 0;
    public static final int ID_GROUP_115_ATTR_17 = 17;
    public static final int ID_GROUP_118_ATTR_26 = 26;
    public static final int ID_GROUP_26_ATTR_5 = 5;
    public static final int ID_GROUP_71_ATTR_1 = 1;
    /**
     * STYLEABLE_GROUP_100 has one entry, 2130903132, so 0 is the only valid index.
     */
    public static final int ID_GROUP_100_ATTR_0 = 0;
    public static final int ID_GROUP_115_ATTR_18 = 18;
    public static final int ID_GROUP_118_ATTR_27 = 27;
    public static final int ID_GROUP_26_ATTR_6 = 6;
    /**
     * STYLEABLE_GROUP_31 holds 17 decimal entries, and the constants cover indices 0 to 16; index
     * 0 selects 2130903247.
     */
    public static final int ID_GROUP_31_ATTR_0 = 0;
    public static final int ID_GROUP_71_ATTR_2 = 2;
    public static final int ID_GROUP_115_ATTR_19 = 19;
    public static final int ID_GROUP_118_ATTR_28 = 28;
    public static final int ID_GROUP_26_ATTR_7 = 7;
    public static final int ID_GROUP_31_ATTR_1 = 1;
    public static final int ID_GROUP_71_ATTR_3 = 3;
    public static final int ID_GROUP_115_ATTR_20 = 20;
    public static final int ID_GROUP_118_ATTR_29 = 29;
    /**
     * STYLEABLE_GROUP_11 has eight entries, three hexadecimal and then five decimal, with
     * constants 0 to 7 for each; index 0 is 0x010100d4.
     */
    public static final int ID_GROUP_11_ATTR_0 = 0;
    public static final int ID_GROUP_26_ATTR_8 = 8;
    public static final int ID_GROUP_31_ATTR_2 = 2;
    public static final int ID_GROUP_71_ATTR_4 = 4;
    /**
     * STYLEABLE_GROUP_102 has ten decimal entries. The values run 2130903298 to 2130903302 at
     * indices 0 to 4, then skip 2130903303, so index 5 holds 2130903304. An offset taken from the
     * first value is off by one from index 5 onward.
     */
    public static final int ID_GROUP_102_ATTR_0 = 0;
    public static final int ID_GROUP_115_ATTR_21 = 21;
    public static final int ID_GROUP_118_ATTR_30 = 30;
    public static final int ID_GROUP_11_ATTR_1 = 1;
    public static final int ID_GROUP_26_ATTR_9 = 9;
    public static final int ID_GROUP_31_ATTR_3 = 3;
    public static final int ID_GROUP_71_ATTR_5 = 5;
    public static final int ID_GROUP_102_ATTR_1 = 1;
    public static final int ID_GROUP_115_ATTR_22 = 22;
    public static final int ID_GROUP_118_ATTR_31 = 31;
    public static final int ID_GROUP_11_ATTR_2 = 2;
    public static final int ID_GROUP_26_ATTR_10 = 10;
    public static final int ID_GROUP_31_ATTR_4 = 4;
    public static final int ID_GROUP_71_ATTR_6 = 6;
    public static final int ID_GROUP_102_ATTR_2 = 2;
    /**
     * Selects 2130903959 in STYLEABLE_GROUP_115. Indices 0 to 22 hold 2130903935 plus the index,
     * but 2130903958 is absent, so from 23 onward each entry is 2130903936 plus the index.
     */
    public static final int ID_GROUP_115_ATTR_23 = 23;
    public static final int ID_GROUP_118_ATTR_32 = 32;
    public static final int ID_GROUP_11_ATTR_3 = 3;
    public static final int ID_GROUP_26_ATTR_11 = 11;
    public static final int ID_GROUP_31_ATTR_5 = 5;
    public static final int ID_GROUP_71_ATTR_7 = 7;
    public static final int ID_GROUP_102_ATTR_3 = 3;
    public static final int ID_GROUP_115_ATTR_24 = 24;
    public static final int ID_GROUP_118_ATTR_33 = 33;
    public static final int ID_GROUP_11_ATTR_4 = 4;
    public static final int ID_GROUP_26_ATTR_12 = 12;
    public static final int ID_GROUP_31_ATTR_6 = 6;
    public static final int ID_GROUP_71_ATTR_8 = 8;
    public static final int ID_GROUP_102_ATTR_4 = 4;
    public static final int ID_GROUP_115_ATTR_25 = 25;
    public static final int ID_GROUP_118_ATTR_34 = 34;
    public static final int ID_GROUP_11_ATTR_5 = 5;
    public static final int ID_GROUP_26_ATTR_13 = 13;
    public static final int ID_GROUP_31_ATTR_7 = 7;
    public static final int ID_GROUP_71_ATTR_9 = 9;
    public static final int ID_GROUP_102_ATTR_5 = 5;
    /**
     * Index 35 of STYLEABLE_GROUP_118 falls in the run 2130903471 to 2130903474 that begins at
     * index 34, so it selects 2130903472.
     */
    public static final int ID_GROUP_118_ATTR_35 = 35;
    public static final int ID_GROUP_11_ATTR_6 = 6;
    public static final int ID_GROUP_26_ATTR_14 = 14;
    public static final int ID_GROUP_31_ATTR_8 = 8;
    public static final int ID_GROUP_102_ATTR_6 = 6;
    /**
     * Index 0 of STYLEABLE_GROUP_116 is 0x01010095, the first of its twelve leading hexadecimal
     * entries.
     */
    public static final int ID_GROUP_116_ATTR_0 = 0;
    public static final int ID_GROUP_118_ATTR_36 = 36;
    public static final int ID_GROUP_11_ATTR_7 = 7;
    public static final int ID_GROUP_26_ATTR_15 = 15;
    public static final int ID_GROUP_31_ATTR_9 = 9;
    /**
     * STYLEABLE_GROUP_65 holds the four values 2130903109 to 2130903112, and constants 0 to 3 name
     * each in order.
     */
    public static final int ID_GROUP_65_ATTR_0 = 0;
    public static final int ID_GROUP_102_ATTR_7 = 7;
    public static final int ID_GROUP_116_ATTR_1 = 1;
    public static final int ID_GROUP_118_ATTR_37 = 37;
    public static final int ID_GROUP_26_ATTR_16 = 16;
    public static final int ID_GROUP_31_ATTR_10 = 10;
    public static final int ID_GROUP_65_ATTR_1 = 1;
    /**
     * STYLEABLE_GROUP_73 and STYLEABLE_GROUP_74 hold the same two values, 2130903170 and
     * 2130904069, so the same index gives equal values in both, but they are separate arrays with
     * their own constants.
     */
    public static final int ID_GROUP_73_ATTR_0 = 0;
    public static final int ID_GROUP_102_ATTR_8 = 8;
    public static final int ID_GROUP_116_ATTR_2 = 2;
    public static final int ID_GROUP_118_ATTR_38 = 38;
    public static final int ID_GROUP_26_ATTR_17 = 17;
    public static final int ID_GROUP_31_ATTR_11 = 11;
    public static final int ID_GROUP_65_ATTR_2 = 2;
    public static final int ID_GROUP_73_ATTR_1 = 1;
    public static final int ID_GROUP_102_ATTR_9 = 9;
    public static final int ID_GROUP_116_ATTR_3 = 3;
    public static final int ID_GROUP_118_ATTR_39 = 39;
    /**
     * STYLEABLE_GROUP_13 has two entries; this constant selects 2130903644, and ID_GROUP_13_ATTR_1
     * selects 2130903645.
     */
    public static final int ID_GROUP_13_ATTR_0 = 0;
    public static final int ID_GROUP_26_ATTR_18 = 18;
    public static final int ID_GROUP_31_ATTR_12 = 12;
    public static final int ID_GROUP_65_ATTR_3 = 3;
    public static final int ID_GROUP_116_ATTR_4 = 4;
    public static final int ID_GROUP_118_ATTR_40 = 40;
    public static final int ID_GROUP_13_ATTR_1 = 1;
    public static final int ID_GROUP_26_ATTR_19 = 19;
    public static final int ID_GROUP_31_ATTR_13 = 13;
    /**
     * Index 0 of STYLEABLE_GROUP_74, 2130903170, the same value that ID_GROUP_73_ATTR_0 selects
     * from group 73.
     */
    public static final int ID_GROUP_74_ATTR_0 = 0;
    public static final int ID_GROUP_116_ATTR_5 = 5;
    public static final int ID_GROUP_118_ATTR_41 = 41;
    public static final int ID_GROUP_26_ATTR_20 = 20;
    public static final int ID_GROUP_31_ATTR_14 = 14;
    public static final int ID_GROUP_74_ATTR_1 = 1;
    public static final int ID_GROUP_116_ATTR_6 = 6;
    public static final int ID_GROUP_118_ATTR_42 = 42;
    public static final int ID_GROUP_26_ATTR_21 = 21;
    public static final int ID_GROUP_31_ATTR_15 = 15;
    /**
     * STYLEABLE_GROUP_67 has the single entry 0x01010220, so 0 is the only valid index.
     */
    public static final int ID_GROUP_67_ATTR_0 = 0;
    public static final int ID_GROUP_116_ATTR_7 = 7;
    public static final int ID_GROUP_118_ATTR_43 = 43;
    public static final int ID_GROUP_26_ATTR_22 = 22;
    public static final int ID_GROUP_31_ATTR_16 = 16;
    /**
     * Index 0 of STYLEABLE_GROUP_75 selects 2130903865; the array's only other position is 1.
     */
    public static final int ID_GROUP_75_ATTR_0 = 0;
    /**
     * Index 0 of STYLEABLE_GROUP_106 is the hexadecimal value 0x0101011f. The remaining seven
     * entries at 1 to 7 are decimal, and each has its own constant.
     */
    public static final int ID_GROUP_106_ATTR_0 = 0;
    public static final int ID_GROUP_116_ATTR_8 = 8;
    /**
     * Index 44 of STYLEABLE_GROUP_118 is 2130903796, the third value of the run that starts at
     * 2130903794 at index 42.
     */
    public static final int ID_GROUP_118_ATTR_44 = 44;
    /**
     * The arrays below are the tables that the index constants above point into. STYLEABLE_GROUP_1
     * has 29 ascending decimal entries, and no constant in this class indexes it.
     */
    public static final int[] STYLEABLE_GROUP_1 = { 2130903107, 2130903114, 2130903115, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903325, 2130903347, 2130903348, 2130903375, 2130903470, 2130903477, 2130903483, 2130903484, 2130903498, 2130903519, 2130903540, 2130903670, 2130903768, 2130903817, 2130903824, 2130903825, 2130903921, 2130903924, 2130904019, 2130904029 };
    /**
     * STYLEABLE_GROUP_2 and STYLEABLE_GROUP_3 each hold one hexadecimal value, so only index 0 is
     * valid; neither has a constant here.
     */
    public static final int[] STYLEABLE_GROUP_2 = { 0x010100b3 };
    public static final int[] STYLEABLE_GROUP_3 = { 0x0101013f };
    /**
     * STYLEABLE_GROUP_4 has length zero, so any index into it throws
     * ArrayIndexOutOfBoundsException, and no ID_GROUP_4 constant exists.
     */
    public static final int[] STYLEABLE_GROUP_4 = {};
    public static final int[] STYLEABLE_GROUP_5 = { 2130903107, 2130903114, 2130903243, 2130903470, 2130903924, 2130904029 };
    public static final int[] STYLEABLE_GROUP_6 = { 2130903397, 2130903525 };
    public static final int[] STYLEABLE_GROUP_7 = { 0x010100f2, 2130903165, 2130903166, 2130903658, 2130903659, 2130903763, 2130903877, 2130903880 };
    /**
     * STYLEABLE_GROUP_8 and STYLEABLE_GROUP_109 contain the same six values in the same order.
     * They are still two array objects, so == between them is false while java.util.Arrays.equals
     * is true.
     */
    public static final int[] STYLEABLE_GROUP_8 = { 0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d };
    public static final int[] STYLEABLE_GROUP_9 = { 0x010100d0, 0x01010199 };
    public static final int[] STYLEABLE_GROUP_10 = { 0x01010199, 0x01010449, 0x0101044a, 0x0101044b };
    public static final int[] STYLEABLE_GROUP_11 = { 0x010100d4, 0x0101048f, 0x01010540, 2130903375, 2130903398, 2130903648, 2130903649, 2130903912 };
    public static final int[] STYLEABLE_GROUP_12 = { 2130903905, 2130903906, 2130903908, 2130903909 };
    public static final int[] STYLEABLE_GROUP_13 = { 2130903644, 2130903645 };
    public static final int[] STYLEABLE_GROUP_14 = { 0x01010119, 2130903895, 2130904017, 2130904018 };
    public static final int[] STYLEABLE_GROUP_15 = { 0x01010142, 2130904013, 2130904014, 2130904015 };
    public static final int[] STYLEABLE_GROUP_16 = { 0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393 };
    public static final int[] STYLEABLE_GROUP_17 = { 0x01010034, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903358, 2130903359, 2130903360, 2130903361, 2130903363, 2130903364, 2130903365, 2130903366, 2130903424, 2130903446, 2130903456, 2130903565, 2130903651, 2130903967, 2130903996 };
    /**
     * STYLEABLE_GROUP_18 starts with two hexadecimal values, 0x01010057 and 0x010100ae, followed
     * by a long ascending run of decimal values; no index constant refers to it.
     */
    public static final int[] STYLEABLE_GROUP_18 = { 0x01010057, 0x010100ae, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903078, 2130903079, 2130903080, 2130903081, 2130903082, 2130903100, 2130903140, 2130903158, 2130903159, 2130903160, 2130903161, 2130903162, 2130903168, 2130903169, 2130903192, 2130903201, 2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903264, 2130903265, 2130903272, 2130903296, 2130903344, 2130903345, 2130903346, 2130903349, 2130903351, 2130903369, 2130903370, 2130903372, 2130903373, 2130903374, 2130903483, 2130903517, 2130903654, 2130903655, 2130903656, 2130903657, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903791, 2130903792, 2130903793, 2130903816, 2130903818, 2130903831, 2130903833, 2130903834, 2130903835, 2130903854, 2130903855, 2130903856, 2130903857, 2130903892, 2130903893, 2130903933, 2130903978, 2130903980, 2130903981, 2130903982, 2130903984, 2130903985, 2130903986, 2130903987, 2130903991, 2130903992, 2130904031, 2130904032, 2130904034, 2130904035, 2130904073, 2130904083, 2130904084, 2130904085, 2130904086, 2130904087, 2130904088, 2130904089, 2130904090, 2130904091, 2130904092 };
    public static final int[] STYLEABLE_GROUP_19 = { 2130903108, 2130903118, 2130903120, 2130903485, 2130903722, 2130903773, 2130904072 };
    public static final int[] STYLEABLE_GROUP_20 = { 0x01010139, 2130903475, 2130903520, 2130903735, 2130903870, 2130903872, 2130904042, 2130904045, 2130904047 };
    public static final int[] STYLEABLE_GROUP_21 = { 2130903116, 2130903375, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903478, 2130903784, 2130903786, 2130903787 };
    public static final int[] STYLEABLE_GROUP_22 = { 2130903116, 2130903375, 2130903531, 2130903534, 2130903536, 2130903537, 2130903541, 2130903553, 2130903554, 2130903555, 2130903564, 2130903731 };
    public static final int[] STYLEABLE_GROUP_23 = { 0x01010440, 2130903116, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903133, 2130903134, 2130903135, 2130903463, 2130903865, 2130903868 };
    public static final int[] STYLEABLE_GROUP_24 = { 2130903083 };
    public static final int[] STYLEABLE_GROUP_25 = { 0x0101013f, 0x01010140, 2130903183, 2130903184, 2130903185, 2130903187, 2130903188, 2130903189, 2130903287, 2130903288, 2130903290, 2130903291, 2130903293 };
    /**
     * STYLEABLE_GROUP_26 has 42 entries: seven hexadecimal values at 0 to 6, then decimal values
     * at 7 to 41. Constants name every index from 0 to 41 except 38.
     */
    public static final int[] STYLEABLE_GROUP_26 = { 0x01010034, 0x01010095, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 2130903195, 2130903196, 2130903199, 2130903200, 2130903202, 2130903203, 2130903204, 2130903206, 2130903207, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212, 2130903217, 2130903218, 2130903219, 2130903221, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903386, 2130903476, 2130903499, 2130903503, 2130903843, 2130903865, 2130903868, 2130903874, 2130903993, 2130903997 };
    public static final int[] STYLEABLE_GROUP_27 = { 2130903194, 2130903213, 2130903214, 2130903215, 2130903863, 2130903881, 2130903882 };
    public static final int[] STYLEABLE_GROUP_28 = { 2130903521, 2130903523, 2130903524 };
    public static final int[] STYLEABLE_GROUP_29 = { 2130903232, 2130903235 };
    public static final int[] STYLEABLE_GROUP_30 = { 2130903233, 2130903703, 2130903864 };
    public static final int[] STYLEABLE_GROUP_31 = { 2130903247, 2130903248, 2130903294, 2130903400, 2130903401, 2130903402, 2130903403, 2130903404, 2130903405, 2130903406, 2130903725, 2130903849, 2130903851, 2130903913, 2130904019, 2130904020, 2130904030 };
    public static final int[] STYLEABLE_GROUP_32 = { 2130903579, 2130903580 };
    public static final int[] STYLEABLE_GROUP_33 = { 0x010101a5, 0x0101031f, 2130903084 };
    public static final int[] STYLEABLE_GROUP_34 = { 0x01010107, 2130903163, 2130903170, 2130903171 };
    /**
     * Groups 35, 36, 38 and 60 share a long run of decimal values near 2130903581 to 2130903631,
     * but the runs are not identical: group 35 lacks 2130903623, and group 60 also lacks
     * 2130903612. Positions after a gap shift by one, so an index worked out for one of these
     * arrays cannot be reused for another.
     */
    public static final int[] STYLEABLE_GROUP_35 = { 0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103b5, 0x010103b6, 0x010103fa, 0x01010440, 2130903088, 2130903122, 2130903123, 2130903124, 2130903191, 2130903277, 2130903357, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903748, 2130903749, 2130903799, 2130903806, 2130904051, 2130904053, 2130904074 };
    public static final int[] STYLEABLE_GROUP_36 = { 0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9, 0x010100dc, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x010103b3, 0x010103b4, 0x01010440, 2130903122, 2130903123, 2130903124, 2130903191, 2130903274, 2130903277, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444, 2130903572, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903643 };
    public static final int[] STYLEABLE_GROUP_37 = { 2130903279, 2130903810 };
    public static final int[] STYLEABLE_GROUP_38 = { 0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140, 0x010101b5, 0x010101b6, 0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103b5, 0x010103b6, 0x010103fa, 0x01010440, 2130903088, 2130903122, 2130903123, 2130903124, 2130903191, 2130903277, 2130903341, 2130903357, 2130903426, 2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903748, 2130903749, 2130903799, 2130903806, 2130904051, 2130904053 };
    public static final int[] STYLEABLE_GROUP_39 = { 2130903561, 2130903911 };
    public static final int[] STYLEABLE_GROUP_40 = { 0x010100b3, 2130903575, 2130903576, 2130903578, 2130903623, 2130903634, 2130903635 };
    public static final int[] STYLEABLE_GROUP_41 = { 2130903099, 2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903324, 2130903326, 2130903327 };
    public static final int[] STYLEABLE_GROUP_42 = { 2130903097, 2130903098, 2130903121, 2130903250, 2130903362, 2130903462, 2130903891, 2130904001 };
    public static final int[] STYLEABLE_GROUP_43 = { 2130903246, 2130903375, 2130903407, 2130903476, 2130903874, 2130903878 };
    public static final int[] STYLEABLE_GROUP_44 = { 2130903125, 2130903126 };
    public static final int[] STYLEABLE_GROUP_45 = { 0x0101000e, 2130903116, 2130903117, 2130903139, 2130903375, 2130903386, 2130903414, 2130903415, 2130903476, 2130903486, 2130903724, 2130903823, 2130903843, 2130903865, 2130903868, 2130903874, 2130904068 };
    public static final int[] STYLEABLE_GROUP_46 = { 2130903125 };
    public static final int[] STYLEABLE_GROUP_47 = { 2130903549, 2130903652 };
    public static final int[] STYLEABLE_GROUP_48 = { 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903454 };
    public static final int[] STYLEABLE_GROUP_49 = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 2130903445, 2130903455, 2130903456, 2130903457, 2130904058 };
    public static final int[] STYLEABLE_GROUP_50 = { 0x01010109, 0x01010200, 2130903458 };
    public static final int[] STYLEABLE_GROUP_51 = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
    public static final int[] STYLEABLE_GROUP_52 = { 0x010101a5, 0x01010514 };
    public static final int[] STYLEABLE_GROUP_53 = { 2130903086, 2130903156, 2130903295, 2130903315, 2130903782, 2130903844, 2130903845, 2130903847, 2130904077 };
    public static final int[] STYLEABLE_GROUP_54 = { 2130903784, 2130903786, 2130903787 };
    public static final int[] STYLEABLE_GROUP_55 = { 0x0101031f, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440, 2130903318, 2130903461, 2130903748, 2130903750, 2130904051, 2130904053 };
    public static final int[] STYLEABLE_GROUP_56 = { 0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440, 2130903318, 2130903461, 2130903748, 2130903750, 2130904051, 2130904053, 2130904079, 2130904080, 2130904081, 2130904082 };
    public static final int[] STYLEABLE_GROUP_57 = { 2130903318, 2130903357, 2130903461, 2130903558, 2130903750, 2130903799, 2130903801, 2130903802, 2130903803, 2130903804, 2130903885, 2130904051 };
    public static final int[] STYLEABLE_GROUP_58 = { 0x0101031f, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440, 2130903318, 2130903461, 2130903748, 2130903750, 2130904051, 2130904053, 2130904078, 2130904079, 2130904080, 2130904081 };
    public static final int[] STYLEABLE_GROUP_59 = { 2130903461, 2130903750, 2130903751, 2130903752, 2130903775, 2130903777, 2130903778, 2130904055, 2130904056, 2130904057 };
    public static final int[] STYLEABLE_GROUP_60 = { 0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x010103b5, 0x010103b6, 2130903122, 2130903123, 2130903124, 2130903191, 2130903277, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903723, 2130903727, 2130903734, 2130903738 };
    public static final int[] STYLEABLE_GROUP_61 = { 0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 2130903348, 2130903350, 2130903729, 2130903873 };
    public static final int[] STYLEABLE_GROUP_62 = { 0x010100b3, 0x010100f4, 0x010100f5, 0x01010181 };
    public static final int[] STYLEABLE_GROUP_63 = { 2130903518, 2130903522 };
    public static final int[] STYLEABLE_GROUP_64 = { 0x010102ac, 0x010102ad };
    public static final int[] STYLEABLE_GROUP_65 = { 2130903109, 2130903110, 2130903111, 2130903112 };
    public static final int[] STYLEABLE_GROUP_66 = { 2130903680, 2130903681, 2130903682, 2130903683, 2130903684 };
    public static final int[] STYLEABLE_GROUP_67 = { 0x01010220 };
    /**
     * STYLEABLE_GROUP_68 has 21 entries. Constants name 0 to 16, 19 and 20, while 17 and 18
     * (2130903865 and 2130903868) have none; index 20 is the last value, 2130903917.
     */
    public static final int[] STYLEABLE_GROUP_68 = { 0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 2130903116, 2130903117, 2130903303, 2130903375, 2130903498, 2130903500, 2130903501, 2130903502, 2130903504, 2130903505, 2130903843, 2130903865, 2130903868, 2130903916, 2130903917 };
    public static final int[] STYLEABLE_GROUP_69 = { 2130903193, 2130903863, 2130903882 };
    /**
     * STYLEABLE_GROUP_70 has ten entries; the hexadecimal value at 0 and the decimal value at 5
     * are the two positions without a constant.
     */
    public static final int[] STYLEABLE_GROUP_70 = { 0x0101020d, 2130903331, 2130903332, 2130903333, 2130903334, 2130903771, 2130903832, 2130904095, 2130904096, 2130904097 };
    public static final int[] STYLEABLE_GROUP_71 = { 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 2130903532, 2130903542, 2130903543, 2130903550, 2130903551, 2130903555 };
    public static final int[] STYLEABLE_GROUP_72 = { 0x010101e5, 2130903186, 2130903195, 2130903197, 2130903198, 2130903199, 2130903843, 2130903865, 2130903868, 2130903907, 2130903916, 2130903917 };
    public static final int[] STYLEABLE_GROUP_73 = { 2130903170, 2130904069 };
    /**
     * Same contents as STYLEABLE_GROUP_73, but a distinct array object.
     */
    public static final int[] STYLEABLE_GROUP_74 = { 2130903170, 2130904069 };
    public static final int[] STYLEABLE_GROUP_75 = { 2130903865, 2130903868 };
    public static final int[] STYLEABLE_GROUP_76 = { 0x010104b6, 0x0101057f, 2130903651 };
    public static final int[] STYLEABLE_GROUP_77 = { 0x01010034, 0x0101057f, 2130903651 };
    public static final int[] STYLEABLE_GROUP_78 = { 2130903234, 2130903560 };
    public static final int[] STYLEABLE_GROUP_79 = { 2130903767 };
    public static final int[] STYLEABLE_GROUP_80 = { 0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0 };
    public static final int[] STYLEABLE_GROUP_81 = { 0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 2130903057, 2130903075, 2130903077, 2130903085, 2130903280, 2130903504, 2130903505, 2130903774, 2130903871, 2130904037 };
    public static final int[] STYLEABLE_GROUP_82 = { 0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131, 2130903822, 2130903919 };
    public static final int[] STYLEABLE_GROUP_83 = { 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744 };
    public static final int[] STYLEABLE_GROUP_84 = { 2130903088, 2130903357, 2130903747, 2130903749, 2130903799, 2130904051 };
    public static final int[] STYLEABLE_GROUP_85 = { 2130903776, 2130903779 };
    public static final int[] STYLEABLE_GROUP_86 = { 2130903093, 2130903317, 2130903572, 2130903745, 2130903748, 2130903875 };
    public static final int[] STYLEABLE_GROUP_87 = { 2130903335, 2130903573 };
    public static final int[] STYLEABLE_GROUP_88 = { 2130903964, 2130903965, 2130903966 };
    public static final int[] STYLEABLE_GROUP_89 = { 0x010100d4, 0x010100dd, 0x0101011f, 2130903375, 2130903469, 2130903531, 2130903533, 2130903535, 2130903536, 2130903537, 2130903538, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903552, 2130903555, 2130903731, 2130903865, 2130903868 };
    public static final int[] STYLEABLE_GROUP_90 = { 2130903230, 2130903962 };
    public static final int[] STYLEABLE_GROUP_91 = { 2130903354, 2130903355, 2130903356, 2130903650, 2130903719, 2130903726, 2130903753, 2130903770, 2130903780, 2130904038, 2130904039, 2130904040 };
    public static final int[] STYLEABLE_GROUP_92 = { 0x01010176, 0x010102c9, 2130903781 };
    public static final int[] STYLEABLE_GROUP_93 = { 2130903904 };
    public static final int[] STYLEABLE_GROUP_94 = { 0x010100dc, 0x0101031f, 2130903612, 2130903748, 2130904074 };
    public static final int[] STYLEABLE_GROUP_95 = { 2130903703 };
    public static final int[] STYLEABLE_GROUP_96 = { 2130903736, 2130904071 };
    public static final int[] STYLEABLE_GROUP_97 = { 2130903783, 2130903789 };
    public static final int[] STYLEABLE_GROUP_98 = { 0x010100c4, 0x010100eb, 0x010100f1, 2130903416, 2130903417, 2130903418, 2130903419, 2130903420, 2130903574, 2130903841, 2130903890, 2130903896 };
    public static final int[] STYLEABLE_GROUP_99 = { 2130903526 };
    public static final int[] STYLEABLE_GROUP_100 = { 2130903132 };
    public static final int[] STYLEABLE_GROUP_101 = { 0x010100da, 0x0101011f, 0x01010220, 0x01010264, 2130903236, 2130903273, 2130903337, 2130903464, 2130903506, 2130903571, 2130903829, 2130903830, 2130903852, 2130903853, 2130903920, 2130903928, 2130904076 };
    public static final int[] STYLEABLE_GROUP_102 = { 2130903298, 2130903299, 2130903300, 2130903301, 2130903302, 2130903304, 2130903305, 2130903306, 2130903307, 2130903308 };
    public static final int[] STYLEABLE_GROUP_103 = { 2130903287, 2130903288, 2130903289, 2130903290, 2130903291, 2130903292, 2130903293, 2130903865, 2130903868, 2130903916, 2130903917 };
    public static final int[] STYLEABLE_GROUP_104 = { 0x0101000e, 0x01010024, 0x01010146, 0x010102de, 0x010102df, 2130903467, 2130903468, 2130903562, 2130903563, 2130904002, 2130904003, 2130904004, 2130904005, 2130904006, 2130904010, 2130904011, 2130904012, 2130904016, 2130904042, 2130904043, 2130904044, 2130904046 };
    public static final int[] STYLEABLE_GROUP_105 = { 2130903887, 2130903888, 2130903889 };
    /**
     * STYLEABLE_GROUP_106 has eight entries, and constants 0 to 7 cover each of them.
     */
    public static final int[] STYLEABLE_GROUP_106 = { 0x0101011f, 2130903076, 2130903090, 2130903113, 2130903116, 2130903117, 2130903375, 2130903720 };
    public static final int[] STYLEABLE_GROUP_107 = { 0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 2130903817 };
    public static final int[] STYLEABLE_GROUP_108 = { 0x010100d0, 2130903278 };
    /**
     * Same values, in the same order, as STYLEABLE_GROUP_8.
     */
    public static final int[] STYLEABLE_GROUP_109 = { 0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d };
    public static final int[] STYLEABLE_GROUP_110 = { 0x01010199 };
    public static final int[] STYLEABLE_GROUP_111 = { 2130903338 };
    public static final int[] STYLEABLE_GROUP_112 = { 0x01010124, 0x01010125, 0x01010142, 2130903876, 2130903894, 2130903931, 2130903932, 2130903934, 2130904007, 2130904008, 2130904009, 2130904041, 2130904048, 2130904049 };
    public static final int[] STYLEABLE_GROUP_113 = { 2130904069 };
    public static final int[] STYLEABLE_GROUP_114 = { 0x01010002, 0x010100f2, 0x0101014f };
    /**
     * STYLEABLE_GROUP_115 has 26 entries from 2130903935 to 2130903961, with 2130903958 absent,
     * which is why the index for 2130903959 is 23 and not 24.
     */
    public static final int[] STYLEABLE_GROUP_115 = { 2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941, 2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947, 2130903948, 2130903949, 2130903950, 2130903951, 2130903952, 2130903953, 2130903954, 2130903955, 2130903956, 2130903957, 2130903959, 2130903960, 2130903961 };
    /**
     * STYLEABLE_GROUP_116 has 16 entries, twelve hexadecimal and then four decimal. Constants name
     * 0 to 10, 12 and 14.
     */
    public static final int[] STYLEABLE_GROUP_116 = { 0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac, 0x01010585, 2130903446, 2130903456, 2130903967, 2130903996 };
    public static final int[] STYLEABLE_GROUP_117 = { 2130903994 };
    /**
     * STYLEABLE_GROUP_118 has 63 entries, so 62 is the last index. Constants name 0 to 52 and 55
     * to 62.
     */
    public static final int[] STYLEABLE_GROUP_118 = { 0x0101000e, 0x0101009a, 0x01010150, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903314, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903399, 2130903471, 2130903472, 2130903473, 2130903474, 2130903479, 2130903480, 2130903481, 2130903482, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903807, 2130903808, 2130903809, 2130903819, 2130903820, 2130903821, 2130903865, 2130903868, 2130903899, 2130903900, 2130903901, 2130903902, 2130903903, 2130903925, 2130903926, 2130903927 };
    public static final int[] STYLEABLE_GROUP_119 = { 0x01010034, 2130903384, 2130903385 };
    public static final int[] STYLEABLE_GROUP_120 = { 0x010100af, 0x01010140, 2130903164, 2130903244, 2130903245, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903670, 2130903671, 2130903721, 2130903731, 2130903765, 2130903766, 2130903817, 2130903921, 2130903922, 2130903923, 2130904019, 2130904021, 2130904022, 2130904023, 2130904024, 2130904025, 2130904026, 2130904027, 2130904028 };
    public static final int[] STYLEABLE_GROUP_121 = { 0x01010034, 0x010100d5, 0x010100f6, 0x0101013f, 0x01010140, 0x0101014f, 2130903116 };
    public static final int[] STYLEABLE_GROUP_122 = { 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103fa, 0x01010440 };
    public static final int[] STYLEABLE_GROUP_123 = { 0x010100d0, 2130903106, 2130903275, 2130903276, 2130903371, 2130903573, 2130903746, 2130903799, 2130903897, 2130904050, 2130904052 };
    public static final int[] STYLEABLE_GROUP_124 = { 2130903278, 2130903837, 2130903838, 2130903839, 2130903840 };
    public static final int[] STYLEABLE_GROUP_125 = { 0x01010000, 0x010100da, 2130903785, 2130903788, 2130903999 };
    public static final int[] STYLEABLE_GROUP_126 = { 0x010100d4, 2130903116, 2130903117 };
    public static final int[] STYLEABLE_GROUP_127 = { 0x010100c4 };
    /**
     * STYLEABLE_GROUP_128 holds three hexadecimal values and has no index constant here; like the
     * other unindexed arrays, it is read only with literal positions.
     */
    public static final int[] STYLEABLE_GROUP_128 = { 0x010100d0, 0x010100f2, 0x010100f3 };
}
