/*
 * Collects attribute id lists as public static int arrays, in the form Android's
 * obtainStyledAttributes takes, where a value's position in its array is the index used to read
 * that attribute back. The seven named fields take their arrays from R.styleable, while the
 * numbered attrSet fields are blank finals filled with literal values in the single static block
 * at the end. The first time any member is used, Java runs the field initializers and that block
 * in source order, so every array exists before a caller can reach one. Each literal array lists
 * its values in ascending order, with the smaller values (around 16.8 million) ahead of the larger
 * ones (around 2.13 billion). The class has no methods and no state beyond these arrays.
 */
package app.styling;

import com.iolo.vpn.R;

/**
 * Styleable attribute id arrays.
 */
public final class StyleableIds {

    /** The styleables that the views read (res/values/attrs.xml). */
    public static final int[] CirclePageIndicator = R.styleable.CirclePageIndicator;
    /**
     * Assigning R.styleable.RegisterEdit copies only the reference, so this field and
     * R.styleable.RegisterEdit name one and the same array object, and a change to an element
     * through either name shows through the other; the same holds for the three neighbouring
     * fields. These initializers come before the static block in source order, so they run first,
     * but they read no attrSet field, so that order does not change their values.
     */
    public static final int[] RegisterEdit = R.styleable.RegisterEdit;
    public static final int[] ProgressButton = R.styleable.ProgressButton;
    public static final int[] PressableButton = R.styleable.PressableButton;

    /**
     * Each attrSet field is a blank final, so Java requires the static block to assign it exactly
     * once: deleting an assignment, assigning twice, or moving it out of the block is a compile
     * error. Once class initialization has finished, every one of them holds its array.
     */
    public static final int[] attrSet001;
    public static final int[] attrSet002;
    public static final int[] attrSet003;
    public static final int[] attrSet004;
    public static final int[] attrSet005;
    public static final int[] attrSet006;
    public static final int[] attrSet007;
    public static final int[] attrSet008;
    public static final int[] attrSet009;
    public static final int[] attrSet010;
    public static final int[] attrSet011;
    public static final int[] attrSet012;
    public static final int[] attrSet013;
    public static final int[] attrSet014;
    public static final int[] attrSet015;
    public static final int[] attrSet016;
    public static final int[] attrSet017;
    public static final int[] attrSet018;
    public static final int[] attrSet019;
    public static final int[] attrSet020;
    public static final int[] attrSet021;
    public static final int[] attrSet022;
    public static final int[] attrSet023;
    public static final int[] attrSet024;
    public static final int[] attrSet025;
    public static final int[] attrSet026;
    public static final int[] attrSet027;
    public static final int[] attrSet028;
    public static final int[] attrSet029;
    public static final int[] attrSet030;
    public static final int[] attrSet031;
    public static final int[] attrSet032;
    public static final int[] attrSet033;
    public static final int[] attrSet034;
    public static final int[] attrSet035;
    public static final int[] attrSet036;
    public static final int[] attrSet037;
    public static final int[] attrSet038;
    public static final int[] attrSet039;
    public static final int[] attrSet040;
    public static final int[] attrSet041;
    public static final int[] attrSet042;
    public static final int[] attrSet043;
    public static final int[] attrSet044;
    public static final int[] attrSet045;
    public static final int[] attrSet046;
    public static final int[] attrSet047;
    public static final int[] attrSet048;
    public static final int[] attrSet049;
    public static final int[] attrSet050;
    public static final int[] attrSet051;
    public static final int[] attrSet052;
    public static final int[] attrSet053;
    public static final int[] attrSet054;
    public static final int[] attrSet055;
    public static final int[] attrSet056;
    public static final int[] attrSet057;
    public static final int[] attrSet058;
    public static final int[] attrSet059;
    public static final int[] attrSet060;
    public static final int[] attrSet061;
    public static final int[] attrSet062;
    public static final int[] attrSet063;
    public static final int[] attrSet064;
    public static final int[] attrSet065;
    public static final int[] attrSet066;
    public static final int[] attrSet067;
    public static final int[] attrSet068;
    public static final int[] attrSet069;
    public static final int[] attrSet070;
    public static final int[] attrSet071;
    public static final int[] attrSet072;
    public static final int[] attrSet073;
    public static final int[] attrSet074;
    public static final int[] attrSet075;
    public static final int[] attrSet076;
    public static final int[] attrSet077;
    public static final int[] attrSet078;
    public static final int[] attrSet079;
    public static final int[] attrSet080;
    public static final int[] attrSet081;
    public static final int[] attrSet082;
    public static final int[] attrSet083;
    public static final int[] attrSet084;
    public static final int[] attrSet085;
    public static final int[] attrSet086;
    public static final int[] attrSet087;
    public static final int[] attrSet088;
    public static final int[] attrSet089;
    public static final int[] attrSet090;
    public static final int[] attrSet091;
    public static final int[] attrSet092;
    public static final int[] attrSet093;
    public static final int[] attrSet094;
    public static final int[] attrSet095;
    public static final int[] attrSet096;
    public static final int[] attrSet097;
    public static final int[] attrSet098;
    public static final int[] attrSet099;
    public static final int[] attrSet100;
    public static final int[] attrSet101;
    public static final int[] attrSet102;
    public static final int[] attrSet103;
    public static final int[] attrSet104;
    public static final int[] attrSet105;
    public static final int[] attrSet106;
    public static final int[] attrSet107;
    public static final int[] attrSet108;
    public static final int[] attrSet109;
    public static final int[] attrSet110;
    public static final int[] attrSet111;
    public static final int[] attrSet112;
    public static final int[] attrSet113;
    public static final int[] attrSet114;
    public static final int[] attrSet115;
    public static final int[] attrSet116;
    public static final int[] attrSet117;
    public static final int[] attrSet118;
    public static final int[] attrSet119;
    public static final int[] attrSet120;
    public static final int[] attrSet121;
    public static final int[] attrSet122;
    public static final int[] attrSet123;
    public static final int[] attrSet124;
    public static final int[] attrSet125;
    public static final int[] attrSet126;
    public static final int[] attrSet127;
    public static final int[] attrSet128;
    public static final int[] attrSet129;
    public static final int[] attrSet130;
    public static final int[] attrSet131;
    public static final int[] attrSet132;
    public static final int[] attrSet133;
    public static final int[] attrSet134;
    public static final int[] attrSet135;
    public static final int[] attrSet136;
    public static final int[] attrSet137;
    public static final int[] attrSet138;
    public static final int[] attrSet139;
    public static final int[] attrSet140;
    public static final int[] attrSet141;
    public static final int[] attrSet142;
    public static final int[] attrSet143;
    public static final int[] attrSet144;
    public static final int[] attrSet145;
    public static final int[] attrSet146;
    public static final int[] attrSet147;
    public static final int[] attrSet148;
    public static final int[] attrSet149;
    public static final int[] attrSet150;
    public static final int[] attrSet151;
    public static final int[] attrSet152;
    public static final int[] attrSet153;
    public static final int[] attrSet154;
    public static final int[] attrSet155;
    public static final int[] attrSet156;
    public static final int[] attrSet157;
    public static final int[] attrSet158;
    public static final int[] attrSet159;
    public static final int[] attrSet160;
    public static final int[] attrSet161;
    public static final int[] attrSet162;
    public static final int[] attrSet163;
    public static final int[] attrSet164;
    public static final int[] attrSet165;
    public static final int[] attrSet166;
    public static final int[] attrSet167;
    public static final int[] attrSet168;
    public static final int[] attrSet169;
    public static final int[] attrSet170;
    public static final int[] attrSet171;
    public static final int[] attrSet172;
    public static final int[] attrSet173;
    public static final int[] attrSet174;
    public static final int[] attrSet175;
    public static final int[] attrSet176;
    public static final int[] attrSet177;
    public static final int[] attrSet178;
    public static final int[] attrSet179;
    public static final int[] attrSet180;
    public static final int[] attrSet181;
    public static final int[] attrSet182;
    public static final int[] attrSet183;
    public static final int[] attrSet184;
    public static final int[] attrSet185;
    public static final int[] attrSet186;
    public static final int[] attrSet187;
    public static final int[] attrSet188;
    public static final int[] attrSet189;
    public static final int[] attrSet190;
    public static final int[] attrSet191;
    public static final int[] attrSet192;
    /**
     * The numbering runs from 001 to 193 without gaps, and the static block assigns the fields in
     * the same order as these declarations, so a set's declaration and its values sit at matching
     * places in the two lists.
     */
    public static final int[] attrSet193;

    // Named arrays of this build's styleables.
    public static final int[] ServiceCell = R.styleable.ServiceCell;
    /**
     * Although it is declared after the attrSet fields, this initializer still runs before the
     * static block because Java follows source order, and it reads none of the attrSet fields.
     */
    public static final int[] DropdownSetting = R.styleable.DropdownSetting;
    /** StatusCell's attributes: name, status drawable, value. */
    public static final int[] StatusCell = R.styleable.StatusCell;

    static {

        // Three ascending values. attrSet059 holds only the first and last of them, and attrSet168
        // holds those two around a different middle value, so 2130969889 is index 2 here and in
        // attrSet168 but index 1 in attrSet059; an index worked out for one array cannot be reused
        // on another.
        attrSet001 = new int[]{
            2130969442, 2130969600, 2130969889
            };
        
        // Four values, the last three consecutive, so read by position index 0 is 2130969344 and
        // index 3 is 2130969349; a new value inserted in between would shift every later index by
        // one.
        attrSet002 = new int[]{
            2130969344, 2130969347, 2130969348, 2130969349
            };
        
        // 29 values, all from the larger range. attrSet007 reuses five of them (2130968648,
        // 2130968655, 2130969105, 2130969663, 2130969823) and adds 2130968808, so 2130969823 is
        // index 28 here and index 5 there.
        attrSet003 = new int[]{
            2130968648, 2130968655, 2130968656, 2130968872, 2130968873, 2130968874, 2130968875,
            2130968876, 2130968877, 2130968915, 2130968940, 2130968941, 2130968974, 2130969105, 2130969112, 2130969119,
            2130969120, 2130969124, 2130969144, 2130969169, 2130969301, 2130969446, 2130969501, 2130969520, 2130969521,
            2130969659, 2130969663, 2130969808, 2130969823
            };
        
        // A one-element array, so 0 is its only valid index. 16842931 also opens attrSet054,
        // attrSet086 and attrSet127, always at index 0 because it is the smallest value in each of
        // them.
        attrSet004 = new int[]{
            16842931
            };
        
        // One value, 16843071, which is also index 0 of attrSet033. Longer arrays such as
        // attrSet047 hold it further in, so its position here says nothing about its position
        // there.
        attrSet005 = new int[]{
            16843071
            };
        
        // An empty array: its length is 0, so a loop over it runs zero times and attrSet006[0]
        // throws ArrayIndexOutOfBoundsException. attrSet018, attrSet077, attrSet078 and attrSet079
        // are empty too, but each comes from its own new expression and is a separate object.
        attrSet006 = new int[0];
        
        // Six values. 2130968808 falls between 2130968655 and 2130969105 to keep the order
        // ascending, which puts the last three values at indices 3 to 5.
        attrSet007 = new int[]{
            2130968648, 2130968655, 2130968808, 2130969105, 2130969663, 2130969823
            };
        
        attrSet008 = new int[]{
            2130969002, 2130969151
            };
        
        attrSet009 = new int[]{
            2130968614, 2130968616
            };
        
        attrSet010 = new int[]{
            2130968629
            };
        
        // Eight values: one smaller value, 16842994, at index 0, then seven larger ones. A new
        // smaller value has to go before every larger one, or the ascending order that all the
        // literal arrays keep is lost.
        attrSet011 = new int[]{
            16842994, 2130968711, 2130968714, 2130969289, 2130969290, 2130969441, 2130969599,
            2130969606
            };
        
        // Six ascending values. attrSet165 lists the same six in the same order but is built by
        // its own new expression, so the two are equal in content yet different objects, and ==
        // between them is false.
        attrSet012 = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
            };
        
        // Two values. 16843161 is index 1 here but index 0 in attrSet014, and it is the only
        // element of attrSet166.
        attrSet013 = new int[]{
            16842960, 16843161
            };
        
        attrSet014 = new int[]{
            16843161, 16843849, 16843850, 16843851
            };
        
        // Eight values: three smaller ones (16842964, 16843919, 16844096) and then five larger
        // ones, so the first larger value, 2130968974, lands at index 3.
        attrSet015 = new int[]{
            16842964, 16843919, 16844096, 2130968974, 2130969003, 2130969277, 2130969278,
            2130969648
            };
        
        attrSet016 = new int[]{
            2130969639, 2130969640, 2130969644, 2130969645
            };
        
        attrSet017 = new int[]{
            2130969273, 2130969274, 2130969275
            };
        
        attrSet018 = new int[0];
        
        attrSet019 = new int[]{
            16843033, 2130969630, 2130969806, 2130969807
            };
        
        attrSet020 = new int[]{
            16843074, 2130969802, 2130969803, 2130969804
            };
        
        // Seven values, all from the smaller range, with no larger value after them: 16842804, the
        // run 16843117 to 16843120, then 16843666 and 16843667 at indices 5 and 6.
        attrSet021 = new int[]{
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
            };
        
        // 22 values starting with 16842804, which also starts attrSet021, attrSet037, attrSet109,
        // attrSet179 and attrSet182; it is index 0 in all of them because it is the smallest value
        // in each.
        attrSet022 = new int[]{
            16842804, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968953,
            2130968954, 2130968955, 2130968956, 2130968958, 2130968959, 2130968960, 2130968961, 2130968978, 2130969040,
            2130969076, 2130969085, 2130969198, 2130969280, 2130969714, 2130969772
            };
        
        // 127 values: two smaller ones (16842839 and 16842926) at indices 0 and 1, then 125 larger
        // ones starting with 2130968578 at index 2. With a list this long, inserting a value
        // shifts every later index, so any positional reads against it have to be updated as well.
        attrSet023 = new int[]{
            16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968615, 2130968618, 2130968619, 2130968620, 2130968621, 2130968641, 2130968684, 2130968703, 2130968704,
            2130968705, 2130968706, 2130968707, 2130968716, 2130968717, 2130968752, 2130968764, 2130968821, 2130968822,
            2130968823, 2130968825, 2130968826, 2130968827, 2130968828, 2130968846, 2130968848, 2130968859, 2130968887,
            2130968931, 2130968936, 2130968937, 2130968943, 2130968948, 2130968965, 2130968966, 2130968970, 2130968971,
            2130968973, 2130969119, 2130969138, 2130969285, 2130969286, 2130969287, 2130969288, 2130969291, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969475, 2130969476,
            2130969477, 2130969500, 2130969502, 2130969530, 2130969533, 2130969534, 2130969535, 2130969563, 2130969568,
            2130969570, 2130969571, 2130969618, 2130969619, 2130969675, 2130969737, 2130969739, 2130969740, 2130969741,
            2130969743, 2130969744, 2130969745, 2130969746, 2130969757, 2130969758, 2130969827, 2130969828, 2130969830,
            2130969831, 2130969893, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920,
            2130969921, 2130969922, 2130969923
            };
        
        // Two values. 2130969570 also appears in attrSet023, but read through this array it is
        // index 1, whatever its position in the longer list.
        attrSet024 = new int[]{
            16843534, 2130969570
            };
        
        attrSet025 = new int[]{
            2130968649, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130969121,
            2130969122, 2130969372, 2130969453, 2130969891, 2130969892
            };
        
        attrSet026 = new int[]{
            16843065, 2130969110, 2130969145, 2130969385, 2130969591, 2130969593, 2130969840,
            2130969843, 2130969848
            };
        
        attrSet027 = new int[]{
            2130969346, 2130969352, 2130969358
            };
        
        // 16 values, all from the larger range. 2130969467, 2130969469 and 2130969470 come right
        // after one another here, in attrSet030 and in attrSet074, though at different indices in
        // each.
        attrSet028 = new int[]{
            2130968657, 2130968974, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024,
            2130969025, 2130969026, 2130969113, 2130969380, 2130969445, 2130969467, 2130969469, 2130969470, 2130969545
            };
        
        attrSet029 = new int[]{
            16843072, 2130969163
            };
        
        // 22 values: three smaller ones, then 19 larger ones. Indices 13 to 19 hold exactly the
        // seven values of attrSet074 in the same order, so index k there matches index k + 13
        // here; for example 2130969467 is index 3 in attrSet074 and index 16 here.
        attrSet030 = new int[]{
            16843039, 16843040, 16843840, 2130968657, 2130968671, 2130968672, 2130968673,
            2130968674, 2130968675, 2130968677, 2130968678, 2130968679, 2130969099, 2130969307, 2130969308, 2130969309,
            2130969467, 2130969469, 2130969470, 2130969473, 2130969578, 2130969586
            };
        
        attrSet031 = new int[]{
            2130968625
            };
        
        attrSet032 = new int[]{
            2130969529, 2130969589
            };
        
        // 13 values. 2130968878, 2130968879, 2130968881, 2130968882 and 2130968884 are also in
        // attrSet153, which adds 2130968880 and 2130968883 between them, so 2130968881 is index 10
        // here and index 3 there.
        attrSet033 = new int[]{
            16843071, 16843072, 2130968727, 2130968728, 2130968729, 2130968731, 2130968732,
            2130968733, 2130968878, 2130968879, 2130968881, 2130968882, 2130968884
            };
        
        // Ten consecutive values, 2130968735 to 2130968744, so index i holds 2130968735 + i; index
        // 9, the last, gives 2130968744.
        attrSet034 = new int[]{
            2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741,
            2130968742, 2130968743, 2130968744
            };
        
        // Six values, all of which reappear in attrSet171 and attrSet172. There, two extra smaller
        // values, 16843627 and 16843628, move 2130968939 from index 3 here to index 5.
        attrSet035 = new int[]{
            16843247, 16843248, 16843249, 2130968939, 2130969669, 2130969670
            };
        
        attrSet036 = new int[]{
            16843016, 2130968749, 2130968750, 2130968751
            };
        
        // 42 values: seven smaller ones (indices 0 to 6), then 35 larger ones starting with
        // 2130968756 at index 7.
        attrSet037 = new int[]{
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968756,
            2130968757, 2130968761, 2130968762, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968771,
            2130968772, 2130968773, 2130968774, 2130968775, 2130968780, 2130968781, 2130968782, 2130968784, 2130968801,
            2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968990, 2130969111, 2130969125,
            2130969130, 2130969547, 2130969578, 2130969586, 2130969595, 2130969759, 2130969778
            };
        
        // Seven values. 2130969574 and 2130969609 also end attrSet096, where they sit at indices 1
        // and 2 against 4 and 6 here.
        attrSet038 = new int[]{
            2130968755, 2130968776, 2130968777, 2130968778, 2130969574, 2130969607, 2130969609
            };
        
        attrSet039 = new int[]{
            16842948, 16842964, 2130968746, 2130969037, 2130969474, 2130969531, 2130969615,
            2130969651, 2130969652
            };
        
        attrSet040 = new int[]{
            2130969146, 2130969149, 2130969150
            };
        
        attrSet041 = new int[]{
            2130968797, 2130968800
            };
        
        attrSet042 = new int[]{
            2130968798, 2130969338, 2130969575
            };
        
        attrSet043 = new int[]{
            2130968812, 2130968813, 2130968814, 2130968885, 2130969005, 2130969006, 2130969007,
            2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969019, 2130969093, 2130969375, 2130969558,
            2130969560, 2130969649, 2130969808, 2130969810, 2130969811, 2130969819, 2130969822, 2130969826
            };
        
        attrSet044 = new int[]{
            2130969211, 2130969212
            };
        
        attrSet045 = new int[]{
            16843173, 16843551, 16844359, 2130968626, 2130969194
            };
        
        // Four values. attrSet100 starts with the same 16843015 and 2130968708, so indices 0 and 1
        // agree between the two, but 2130968718 is index 2 here and index 5 there.
        attrSet046 = new int[]{
            16843015, 2130968708, 2130968718, 2130968719
            };
        
        // 124 values: 27 smaller ones, then 97 larger ones from 2130968631. The first 27 match
        // attrSet051 entry for entry. attrSet052 inserts 16843189 and 16843190 after 16843072, so
        // 16843551 is index 13 here and in attrSet051 but index 15 there.
        attrSet047 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631,
            2130968632, 2130968666, 2130968667, 2130968668, 2130968747, 2130968867, 2130968868, 2130968952, 2130969056,
            2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065,
            2130969066, 2130969067, 2130969068, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969101,
            2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230,
            2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257,
            2130969258, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969268, 2130969271, 2130969276, 2130969435, 2130969436, 2130969484, 2130969492, 2130969498, 2130969524,
            2130969525, 2130969526, 2130969851, 2130969853, 2130969855, 2130969898
            };
        
        // 115 values. Unlike attrSet047, a run from 16842965 to 16842969 follows 16842948, so
        // 16842972 moves from index 2 in attrSet047 to index 6 here.
        attrSet048 = new int[]{
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
            16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968666, 2130968667, 2130968668,
            2130968747, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968864, 2130968867, 2130968868,
            2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064,
            2130969065, 2130969066, 2130969067, 2130969068, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074,
            2130969101, 2130969205, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228,
            2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
            2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969268, 2130969271, 2130969272, 2130969276
            };
        
        // Four consecutive values starting at 2130969536, so index i holds 2130969536 + i and
        // index 3 holds 2130969539.
        attrSet049 = new int[]{
            2130969536, 2130969537, 2130969538, 2130969539
            };
        
        attrSet050 = new int[]{
            2130968870, 2130969497
            };
        
        // 108 values whose first 34 match attrSet047 entry for entry. Here 2130968868 is absent,
        // so from that point the two lists drift apart: 2130968952 is index 35 in attrSet047 but
        // index 34 here.
        attrSet051 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631,
            2130968632, 2130968666, 2130968667, 2130968668, 2130968747, 2130968867, 2130968952, 2130969056, 2130969057,
            2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066,
            2130969067, 2130969068, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969101, 2130969213,
            2130969214, 2130969215, 2130969219, 2130969223, 2130969224, 2130969225, 2130969228, 2130969229, 2130969230,
            2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
            2130969242, 2130969247, 2130969248, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
            2130969267, 2130969268, 2130969271, 2130969276, 2130969435, 2130969436, 2130969437, 2130969484, 2130969492,
            2130969498, 2130969524, 2130969525, 2130969526, 2130969851, 2130969853, 2130969855, 2130969898
            };
        
        // 122 values. The extra 16843189 and 16843190 at indices 13 and 14 push each later value
        // two places past its index in attrSet047 until the next point where the two lists differ.
        attrSet052 = new int[]{
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968631, 2130968632, 2130968666, 2130968667, 2130968668, 2130968747, 2130968863, 2130968867,
            2130968868, 2130968930, 2130968952, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061,
            2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969070, 2130969071,
            2130969072, 2130969073, 2130969074, 2130969101, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217,
            2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
            2130969227, 2130969228, 2130969229, 2130969230, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
            2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
            2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969255,
            2130969256, 2130969257, 2130969258, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265,
            2130969266, 2130969267, 2130969268, 2130969271, 2130969276, 2130969435, 2130969436, 2130969484, 2130969492,
            2130969498, 2130969526, 2130969853, 2130969855
            };
        
        attrSet053 = new int[]{
            2130969193, 2130969647
            };
        
        attrSet054 = new int[]{
            16842931, 2130969208, 2130969209, 2130969210, 2130969259, 2130969269, 2130969270
            };
        
        attrSet055 = new int[]{
            2130968639, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914,
            2130968916, 2130968917, 2130968918, 2130969382
            };
        
        attrSet056 = new int[]{
            16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968932, 2130968933,
            2130968934, 2130968938, 2130969449, 2130969503
            };
        
        attrSet057 = new int[]{
            2130968637, 2130968638, 2130968665, 2130968820, 2130968957, 2130969097, 2130969617,
            2130969785
            };
        
        // One value, 2130968974, which also sits inside attrSet003, attrSet015, attrSet028,
        // attrSet061, attrSet063, attrSet095, attrSet125, attrSet127 and attrSet158 at varying
        // positions, for example index 3 in attrSet015 and index 1 in attrSet028.
        attrSet058 = new int[]{
            2130968974
            };
        
        attrSet059 = new int[]{
            2130969442, 2130969889
            };
        
        // One value, 2130969887, which is also the last of attrSet089's five values, at index 4
        // there.
        attrSet060 = new int[]{
            2130969887
            };
        
        attrSet061 = new int[]{
            2130968811, 2130968974, 2130969013, 2130969111, 2130969595, 2130969601
            };
        
        // Two values. attrSet064 holds only the first, 2130968669, which is therefore index 0 in
        // both arrays.
        attrSet062 = new int[]{
            2130968669, 2130968670
            };
        
        attrSet063 = new int[]{
            16842766, 2130968657, 2130968658, 2130968683, 2130968974, 2130968990, 2130969027,
            2130969028, 2130969111, 2130969123, 2130969374, 2130969518, 2130969547, 2130969578, 2130969586, 2130969595,
            2130969885
            };
        
        attrSet064 = new int[]{
            2130968669
            };
        
        attrSet065 = new int[]{
            2130969180, 2130969282
            };
        
        // Seven consecutive values from 2130969077 to 2130969083; index i holds 2130969077 + i.
        attrSet066 = new int[]{
            2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083
            };
        
        attrSet067 = new int[]{
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969075, 2130969084,
            2130969085, 2130969086, 2130969860
            };
        
        attrSet068 = new int[]{
            16843017, 16843264, 2130969094
            };
        
        // Three smaller values. attrSet070 leaves out the middle one, 16842960, so 16842961 is
        // index 2 here and index 1 there.
        attrSet069 = new int[]{
            16842755, 16842960, 16842961
            };
        
        attrSet070 = new int[]{
            16842755, 16842961
            };
        
        attrSet071 = new int[]{
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
            };
        
        attrSet072 = new int[]{
            16843173, 16844052
            };
        
        attrSet073 = new int[]{
            2130968628, 2130968680, 2130968702, 2130968886, 2130968906, 2130969139, 2130969140,
            2130969141, 2130969142, 2130969465, 2130969549, 2130969550, 2130969551, 2130969906
            };
        
        attrSet074 = new int[]{
            2130969307, 2130969308, 2130969309, 2130969467, 2130969469, 2130969470, 2130969473
            };
        
        // 19 values whose indices 0 to 9 hold the run 16843551 to 16843560, so index i is 16843551
        // + i within that run. attrSet076 and attrSet081 skip 16843552 and 16843553, so 16843554
        // is index 3 here but index 1 in them.
        attrSet075 = new int[]{
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968908, 2130969096, 2130969435, 2130969437, 2130969851,
            2130969853, 2130969855
            };
        
        // 21 values. Indices 0 to 15 match attrSet081, but the tails differ: this one ends with
        // 2130969908 to 2130969912 and attrSet081 with 2130969907 to 2130969911, so 2130969908 is
        // index 16 here and index 17 there.
        attrSet076 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968908, 2130969096, 2130969435, 2130969437, 2130969853, 2130969855, 2130969908,
            2130969909, 2130969910, 2130969911, 2130969912
            };
        
        attrSet077 = new int[0];
        
        attrSet078 = new int[0];
        
        attrSet079 = new int[0];
        
        attrSet080 = new int[]{
            2130968908, 2130968952, 2130969096, 2130969191, 2130969437, 2130969484, 2130969486,
            2130969487, 2130969488, 2130969489, 2130969610, 2130969853
            };
        
        attrSet081 = new int[]{
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130968908, 2130969096, 2130969435, 2130969437, 2130969853, 2130969855, 2130969907,
            2130969908, 2130969909, 2130969910, 2130969911
            };
        
        attrSet082 = new int[]{
            2130969096, 2130969437, 2130969438, 2130969439, 2130969455, 2130969457, 2130969458,
            2130969857, 2130969858, 2130969859, 2130969895, 2130969896, 2130969897
            };
        
        // 76 values: nine smaller ones, then 67 larger ones. It ends with 2130969373, 2130969377,
        // 2130969384 and 2130969388; the first two of these are also the last two entries of
        // attrSet136.
        attrSet083 = new int[]{
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
            16843702, 2130968666, 2130968667, 2130968668, 2130968747, 2130968867, 2130968868, 2130969101, 2130969213,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
            2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969248, 2130969249, 2130969250,
            2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969271,
            2130969276, 2130969373, 2130969377, 2130969384, 2130969388
            };
        
        attrSet084 = new int[]{
            16842964, 2130968746, 2130969098, 2130969283, 2130969573, 2130969652, 2130969881
            };
        
        attrSet085 = new int[]{
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968941, 2130968946,
            2130969378, 2130969594
            };
        
        attrSet086 = new int[]{
            16842931, 16842996, 16842997, 16843137
            };
        
        attrSet087 = new int[]{
            2130969143, 2130969147
            };
        
        attrSet088 = new int[]{
            16843436, 16843437
            };
        
        // Five values. attrSet123 is this same list without the final 2130969887, so indices 0 to
        // 3 agree between the two and only this array has an index 4.
        attrSet089 = new int[]{
            16842930, 16843256, 2130968991, 2130968992, 2130969887
            };
        
        attrSet090 = new int[]{
            2130968785, 2130969136, 2130969137
            };
        
        attrSet091 = new int[]{
            2130968630, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725,
            2130968726, 2130969200, 2130969201, 2130969202, 2130969203, 2130969300, 2130969305, 2130969861, 2130969862,
            2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969888, 2130969927
            };
        
        // Four consecutive values, 2130968650 to 2130968653, so index i holds 2130968650 + i.
        attrSet092 = new int[]{
            2130968650, 2130968651, 2130968652, 2130968653
            };
        
        // Six consecutive values, 2130969310 to 2130969315; index 5 holds the last.
        attrSet093 = new int[]{
            2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315
            };
        
        attrSet094 = new int[]{
            16843296, 16843916, 2130969602, 2130969603, 2130969604, 2130969605
            };
        
        attrSet095 = new int[]{
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658,
            2130968894, 2130968974, 2130969124, 2130969126, 2130969127, 2130969128, 2130969131, 2130969132, 2130969547,
            2130969578, 2130969586, 2130969651, 2130969652, 2130969824
            };
        
        attrSet096 = new int[]{
            2130968754, 2130969574, 2130969609
            };
        
        attrSet097 = new int[]{
            16843277, 2130968919, 2130968920, 2130968921, 2130968922, 2130969452, 2130969532,
            2130969924, 2130969925, 2130969926
            };
        
        attrSet098 = new int[]{
            16843191, 16843192, 16843193, 16843194, 2130969161, 2130969173, 2130969174,
            2130969181, 2130969182, 2130969186
            };
        
        attrSet099 = new int[]{
            16843237, 2130968730, 2130968756, 2130968758, 2130968759, 2130968760, 2130968761,
            2130969547, 2130969578, 2130969586, 2130969641, 2130969651, 2130969652
            };
        
        attrSet100 = new int[]{
            16843015, 2130968708, 2130968710, 2130968712, 2130968713, 2130968718, 2130968745,
            2130968763, 2130968993, 2130968999, 2130969886
            };
        
        attrSet101 = new int[]{
            2130969642, 2130969643
            };
        
        attrSet102 = new int[]{
            2130968942, 2130968944, 2130968945, 2130968947, 2130969199
            };
        
        attrSet103 = new int[]{
            2130969343, 2130969345, 2130969351, 2130969353, 2130969354, 2130969355, 2130969356,
            2130969357
            };
        
        attrSet104 = new int[]{
            2130969350, 2130969359
            };
        
        // Two values, 2130968718 and 2130969886, which sit at indices 5 and 10 in attrSet100.
        // attrSet170 holds 2130969886 alone, at index 0.
        attrSet105 = new int[]{
            2130968718, 2130969886
            };
        
        // The pair 2130969578, 2130969586 also appears next to each other in longer arrays such as
        // attrSet030, attrSet063, attrSet127 and attrSet178, always in this order because every
        // list is ascending.
        attrSet106 = new int[]{
            2130969578, 2130969586
            };
        
        attrSet107 = new int[]{
            2130969789, 2130969790, 2130969791, 2130969844, 2130969845, 2130969846
            };
        
        // Three values. attrSet109 differs only at index 0, where it has 16842804 instead of
        // 16843958, so indices 1 and 2 hold the same values in both.
        attrSet108 = new int[]{
            16843958, 16844159, 2130969280
            };
        
        attrSet109 = new int[]{
            16842804, 16844159, 2130969280
            };
        
        attrSet110 = new int[]{
            2130968799, 2130969192
            };
        
        attrSet111 = new int[]{
            2130969302, 2130969304, 2130969445, 2130969660, 2130969809
            };
        
        // Six smaller values. Five of them also appear in attrSet113, mixed in among other values,
        // so 16843156 is index 2 here and index 4 there; 16843232 appears only here.
        attrSet112 = new int[]{
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
            };
        
        attrSet113 = new int[]{
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968627,
            2130968871, 2130969131, 2130969132, 2130969454, 2130969592, 2130969833
            };
        
        attrSet114 = new int[]{
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969517,
            2130969653
            };
        
        // Six consecutive values from 2130969389; index i holds 2130969389 + i.
        attrSet115 = new int[]{
            2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394
            };
        
        attrSet116 = new int[]{
            2130968631, 2130968632, 2130968952, 2130969434, 2130969436, 2130969484, 2130969524,
            2130969525, 2130969526, 2130969853
            };
        
        // Eight consecutive values, so index i holds 2130969424 + i; index 7 holds 2130969431.
        attrSet117 = new int[]{
            2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430,
            2130969431
            };
        
        attrSet118 = new int[]{
            2130969456, 2130969459
            };
        
        // 25 values: nine smaller ones, then 16 larger ones starting with 2130968681 at index 9.
        attrSet119 = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692,
            16844085, 2130968681, 2130968682, 2130969556, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756,
            2130969773, 2130969774, 2130969775, 2130969776, 2130969780, 2130969781, 2130969782, 2130969783
            };
        
        attrSet120 = new int[]{
            2130968635, 2130968907, 2130969205, 2130969395, 2130969435, 2130969596
            };
        
        attrSet121 = new int[]{
            2130968923, 2130969206
            };
        
        attrSet122 = new int[]{
            2130969709, 2130969710, 2130969711
            };
        
        attrSet123 = new int[]{
            16842930, 16843256, 2130968991, 2130968992
            };
        
        attrSet124 = new int[]{
            16843093, 16843097, 16843173, 2130969306, 2130969578
            };
        
        attrSet125 = new int[]{
            2130968657, 2130968974, 2130969159, 2130969160, 2130969165, 2130969166, 2130969170,
            2130969171, 2130969172, 2130969184, 2130969185, 2130969186, 2130969197, 2130969379
            };
        
        attrSet126 = new int[]{
            2130969104, 2130969168, 2130969381, 2130969467, 2130969473
            };
        
        attrSet127 = new int[]{
            16842931, 16842964, 16842973, 16843039, 2130968686, 2130968944, 2130968945,
            2130968963, 2130968974, 2130969104, 2130969160, 2130969162, 2130969164, 2130969165, 2130969166, 2130969167,
            2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969183,
            2130969186, 2130969187, 2130969379, 2130969578, 2130969586, 2130969654, 2130969655, 2130969656, 2130969657,
            2130969834
            };
        
        attrSet128 = new int[]{
            2130968795, 2130969708
            };
        
        attrSet129 = new int[]{
            2130968640, 2130968949, 2130968950, 2130968951, 2130969279, 2130969369, 2130969376,
            2130969440, 2130969450, 2130969461, 2130969548, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629,
            2130969836, 2130969837, 2130969838
            };
        
        attrSet130 = new int[]{
            16843126, 16843465, 2130969464
            };
        
        attrSet131 = new int[]{
            2130969638
            };
        
        // 36 values: 16 smaller ones, then 20 larger ones; the first larger one, 2130968622, is
        // index 16.
        attrSet132 = new int[]{
            16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241,
            16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968622, 2130968624,
            2130968926, 2130968929, 2130968979, 2130968981, 2130969095, 2130969124, 2130969129, 2130969158, 2130969190,
            2130969204, 2130969462, 2130969491, 2130969569, 2130969590, 2130969608, 2130969668, 2130969808, 2130969913
            };
        
        // Four values. attrSet134 lists the same four in the same order, so a given index reads
        // the same value from either, but they are two separate objects.
        attrSet133 = new int[]{
            16842994, 16843049, 16843050, 2130968623
            };
        
        attrSet134 = new int[]{
            16842994, 16843049, 16843050, 2130968623
            };
        
        attrSet135 = new int[]{
            16843239, 2130969152, 2130969463
            };
        
        attrSet136 = new int[]{
            16843039, 16843040, 2130969373, 2130969377
            };
        
        attrSet137 = new int[]{
            2130968748, 2130968935, 2130968967, 2130968972, 2130969504, 2130969505, 2130969506,
            2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969567, 2130969673,
            2130969674
            };
        
        // Three values. attrSet139 shares only index 0, 2130969577; indices 1 and 2 hold different
        // values in the two.
        attrSet138 = new int[]{
            2130969577, 2130969707, 2130969883
            };
        
        attrSet139 = new int[]{
            2130969577, 2130969712, 2130969761
            };
        
        attrSet140 = new int[]{
            16842972, 16843551, 2130969247, 2130969435, 2130969898
            };
        
        attrSet141 = new int[]{
            2130969338
            };
        
        attrSet142 = new int[]{
            2130969386, 2130969890
            };
        
        attrSet143 = new int[]{
            2130969466, 2130969472
            };
        
        attrSet144 = new int[]{
            16842948, 16842987, 16842993, 2130969032, 2130969033, 2130969034, 2130969035,
            2130969036, 2130969207, 2130969546, 2130969616, 2130969631
            };
        
        attrSet145 = new int[]{
            16843296, 2130969116, 2130969483, 2130969825
            };
        
        attrSet146 = new int[]{
            2130969153
            };
        
        attrSet147 = new int[]{
            2130968676
            };
        
        attrSet148 = new int[]{
            16842970, 16843039, 16843296, 16843364, 2130968801, 2130968862, 2130968924,
            2130969100, 2130969133, 2130969204, 2130969527, 2130969528, 2130969561, 2130969562, 2130969658, 2130969667,
            2130969899
            };
        
        attrSet149 = new int[]{
            16842994, 16843062, 2130968617, 2130969383, 2130969566, 2130969597, 2130969884
            };
        
        // Four consecutive values, 2130969552 to 2130969555.
        attrSet150 = new int[]{
            2130969552, 2130969553, 2130969554, 2130969555
            };
        
        attrSet151 = new int[]{
            2130968753, 2130968981, 2130969442
            };
        
        // Ten values from 2130968889 to 2130968899 with 2130968894 absent, so indices 0 to 4 hold
        // 2130968889 + i and indices 5 to 9 hold 2130968890 + i; index 9 is 2130968899.
        attrSet152 = new int[]{
            2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968895, 2130968896,
            2130968897, 2130968898, 2130968899
            };
        
        attrSet153 = new int[]{
            2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884,
            2130969578, 2130969586, 2130969651, 2130969652
            };
        
        attrSet154 = new int[]{
            2130968715, 2130968852, 2130969557
            };
        
        attrSet155 = new int[]{
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969102, 2130969103,
            2130969195, 2130969196, 2130969787, 2130969788, 2130969792, 2130969793, 2130969794, 2130969799, 2130969800,
            2130969801, 2130969805, 2130969840, 2130969841, 2130969842, 2130969847
            };
        
        // Twelve consecutive values, 2130969869 to 2130969880; index i holds 2130969869 + i, so
        // index 11 is the last.
        attrSet156 = new int[]{
            2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875,
            2130969876, 2130969877, 2130969878, 2130969879, 2130969880
            };
        
        attrSet157 = new int[]{
            2130969612, 2130969613, 2130969614
            };
        
        attrSet158 = new int[]{
            16843039, 2130968612, 2130968633, 2130968654, 2130968657, 2130968658, 2130968974,
            2130969370, 2130969578, 2130969586
            };
        
        attrSet159 = new int[]{
            2130969145, 2130969148, 2130969150, 2130969188, 2130969189, 2130969522, 2130969523,
            2130969713, 2130969762, 2130969763, 2130969777, 2130969779, 2130969786, 2130969798
            };
        
        attrSet160 = new int[]{
            16842930, 16843126, 16843131, 16843362, 2130969501
            };
        
        attrSet161 = new int[]{
            2130969519, 2130969564, 2130969565
            };
        
        // Seven values. The last four, 2130969620 to 2130969623, are also the last four of
        // attrSet163, at indices 3 to 6 here and 1 to 4 there.
        attrSet162 = new int[]{
            2130968793, 2130969038, 2130969039, 2130969620, 2130969621, 2130969622, 2130969623
            };
        
        attrSet163 = new int[]{
            2130969493, 2130969620, 2130969621, 2130969622, 2130969623
            };
        
        // Two values. 2130968869 is index 1 here and index 0 in attrSet186.
        attrSet164 = new int[]{
            16842960, 2130968869
            };
        
        attrSet165 = new int[]{
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
            };
        
        attrSet166 = new int[]{
            16843161
            };
        
        attrSet167 = new int[]{
            2130968925
            };
        
        attrSet168 = new int[]{
            2130969442, 2130969650, 2130969889
            };
        
        attrSet169 = new int[]{
            16843044, 16843045, 16843074, 2130969598, 2130969624, 2130969671, 2130969672,
            2130969676, 2130969795, 2130969796, 2130969797, 2130969839, 2130969849, 2130969850
            };
        
        attrSet170 = new int[]{
            2130969886
            };
        
        attrSet171 = new int[]{
            16843247, 16843248, 16843249, 16843627, 16843628, 2130968939, 2130969669,
            2130969670, 2130969677, 2130969678
            };
        
        attrSet172 = new int[]{
            16843247, 16843248, 16843249, 16843627, 16843628, 2130968939, 2130969669,
            2130969670, 2130969677, 2130969678
            };
        
        attrSet173 = new int[]{
            16842754, 16842994, 16843087
            };
        
        // 26 values from 2130969679 to 2130969706 with 2130969701 and 2130969703 absent. Index i
        // holds 2130969679 + i only up to index 21 (2130969700); index 22 holds 2130969702 and
        // index 25 holds 2130969706.
        attrSet174 = new int[]{
            2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685,
            2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694,
            2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969702, 2130969704, 2130969705,
            2130969706
            };
        
        // 16 values: twelve smaller ones, then four larger ones (2130969076, 2130969085,
        // 2130969714, 2130969772). All four larger values also appear in attrSet022, but with two
        // other values between them there.
        attrSet175 = new int[]{
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969076, 2130969085, 2130969714, 2130969772
            };
        
        attrSet176 = new int[]{
            16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108,
            16843692, 2130968681, 2130968682, 2130969760, 2130969773, 2130969774
            };
        
        attrSet177 = new int[]{
            2130969767
            };
        
        // 67 values: seven smaller ones, then 60 larger ones. 2130969578 and 2130969586 sit next
        // to each other near the end, followed by the 2130969633 run.
        attrSet178 = new int[]{
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968691,
            2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700,
            2130968701, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968982, 2130968983,
            2130968984, 2130968985, 2130968986, 2130968987, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998,
            2130969000, 2130969001, 2130969004, 2130969106, 2130969107, 2130969108, 2130969109, 2130969114, 2130969115,
            2130969117, 2130969118, 2130969478, 2130969479, 2130969480, 2130969481, 2130969482, 2130969494, 2130969495,
            2130969496, 2130969514, 2130969515, 2130969516, 2130969578, 2130969586, 2130969633, 2130969634, 2130969635,
            2130969636, 2130969637, 2130969664, 2130969665, 2130969666
            };
        
        attrSet179 = new int[]{
            16842804, 2130968988, 2130968989
            };
        
        attrSet180 = new int[]{
            16842901, 16842904, 16842964, 2130968796, 2130969087, 2130969088, 2130969089,
            2130969090, 2130969091, 2130969092, 2130969281, 2130969572, 2130969573, 2130969818, 2130969835
            };
        
        attrSet181 = new int[]{
            16842927, 16843072, 2130968709, 2130968809, 2130968810, 2130968872, 2130968873,
            2130968874, 2130968875, 2130968876, 2130968877, 2130969301, 2130969303, 2130969371, 2130969379, 2130969443,
            2130969444, 2130969501, 2130969659, 2130969661, 2130969662, 2130969808, 2130969812, 2130969813, 2130969814,
            2130969815, 2130969816, 2130969817, 2130969820, 2130969821
            };
        
        // Eight values: seven smaller ones, with the single larger value, 2130968657, at the last
        // index, 7.
        attrSet182 = new int[]{
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657
            };
        
        attrSet183 = new int[]{
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969851
            };
        
        attrSet184 = new int[]{
            16842960, 2130968647, 2130968865, 2130968866, 2130968968, 2130969206, 2130969432,
            2130969484, 2130969632, 2130969852, 2130969854
            };
        
        attrSet185 = new int[]{
            16842964, 2130969029, 2130969030, 2130969031, 2130969573
            };
        
        attrSet186 = new int[]{
            2130968869, 2130969541, 2130969542, 2130969543, 2130969544
            };
        
        attrSet187 = new int[]{
            16842752, 16842970, 2130969468, 2130969471, 2130969784
            };
        
        attrSet188 = new int[]{
            16842964, 2130968657, 2130968658
            };
        
        // One value, 16842948. It is index 0 of attrSet039, attrSet047, attrSet048, attrSet051,
        // attrSet052, attrSet083 and attrSet144, but index 1 of attrSet085, so its position is not
        // fixed across arrays.
        attrSet189 = new int[]{
            16842948
            };
        
        // Six consecutive values, 2130969900 to 2130969905; index i holds 2130969900 + i.
        attrSet190 = new int[]{
            2130969900, 2130969901, 2130969902, 2130969903, 2130969904, 2130969905
            };
        
        attrSet191 = new int[]{
            16842960, 16842994, 16842995
            };
        
        attrSet192 = new int[]{
            16842960, 2130968576, 2130968577, 2130968794, 2130968968, 2130969134, 2130969135,
            2130969432, 2130969437, 2130969460, 2130969484, 2130969576, 2130969852, 2130969882, 2130969894
            };
        
        // One value, 2130968864, which appears in attrSet048 at index 34, after the run 2130968788
        // to 2130968792.
        attrSet193 = new int[]{
            2130968864
            };
    }
}
