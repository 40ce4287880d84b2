/*
 * Holds a table of shared integer values with no behaviour of its own: 338 scalar int fields and
 * 143 int arrays, all public static and set by the class initializer the first time the class is
 * used. The class declares no methods and never reads its own fields. No field is final, so every
 * reader gets the current value at run time, and any code can reassign a field or overwrite an
 * array element for every later reader in the same class loader. Each non-empty array lists its
 * values in strictly ascending order with no repeats, which Arrays.binarySearch requires, so an
 * entry edited out of place would break that kind of lookup.
 */
package app.resources2;

/**
 * Marked final so it cannot be extended; with no constructor written, Java supplies a public
 * no-argument one, but an instance carries nothing, since every field is static and is reached
 * through the class name.
 */
public final class ResourceIds {
    /**
     * Scalar fields hold small non-negative values, from 0 up to 73 across the list, and many
     * values repeat: constant005 and constant009 both hold 10, and constant019, constant023 and
     * constant026 all hold 0, so a value alone cannot tell which field it came from. Being static
     * but not final, these are not compile-time constants, so other classes read them through the
     * field at run time instead of having the number copied in, and they cannot serve as case
     * labels in a switch.
     */
    public static int constant001 = 15;
    /**
     * Read in declaration order, the values form several interleaved ascending runs; this field
     * starts one at 39 that goes on with 40 in constant008 and 41 in constant014.
     */
    public static int constant002 = 39;
    public static int constant003 = 9;
    public static int constant004 = 5;
    public static int constant005 = 10;
    /**
     * Starts the run that climbs by one through constant012 (47) and constant017 (48) up to 61 at
     * constant088, resumes at 64 in constant096 and ends at 73, the largest scalar value here, in
     * constant159.
     */
    public static int constant006 = 46;
    public static int constant007 = 16;
    public static int constant008 = 40;
    public static int constant009 = 10;
    public static int constant010 = 6;
    public static int constant011 = 12;
    public static int constant012 = 47;
    public static int constant013 = 17;
    public static int constant014 = 41;
    public static int constant015 = 7;
    public static int constant016 = 14;
    public static int constant017 = 48;
    public static int constant018 = 18;
    /**
     * An explicit 0 matches the value a static int holds before the initializer runs, so code that
     * reads this field during class initialization sees 0 either way.
     */
    public static int constant019 = 0;
    public static int constant020 = 8;
    public static int constant021 = 49;
    public static int constant022 = 19;
    public static int constant023 = 0;
    public static int constant024 = 1;
    public static int constant025 = 9;
    public static int constant026 = 0;
    public static int constant027 = 50;
    public static int constant028 = 20;
    public static int constant029 = 1;
    public static int constant030 = 2;
    public static int constant031 = 51;
    public static int constant032 = 0;
    public static int constant033 = 21;
    public static int constant034 = 0;
    public static int constant035 = 2;
    public static int constant036 = 3;
    public static int constant037 = 0;
    public static int constant038 = 52;
    public static int constant039 = 1;
    public static int constant040 = 23;
    public static int constant041 = 1;
    public static int constant042 = 3;
    public static int constant043 = 4;
    public static int constant044 = 1;
    public static int constant045 = 53;
    public static int constant046 = 2;
    public static int constant047 = 4;
    public static int constant048 = 5;
    public static int constant049 = 2;
    public static int constant050 = 54;
    public static int constant051 = 3;
    public static int constant052 = 0;
    public static int constant053 = 6;
    public static int constant054 = 3;
    public static int constant055 = 55;
    public static int constant056 = 4;
    public static int constant057 = 1;
    public static int constant058 = 7;
    public static int constant059 = 4;
    public static int constant060 = 56;
    public static int constant061 = 5;
    public static int constant062 = 2;
    public static int constant063 = 0;
    public static int constant064 = 8;
    public static int constant065 = 5;
    public static int constant066 = 57;
    public static int constant067 = 6;
    public static int constant068 = 0;
    public static int constant069 = 1;
    public static int constant070 = 9;
    public static int constant071 = 6;
    public static int constant072 = 58;
    public static int constant073 = 7;
    public static int constant074 = 2;
    public static int constant075 = 7;
    public static int constant076 = 59;
    public static int constant077 = 8;
    public static int constant078 = 3;
    public static int constant079 = 0;
    public static int constant080 = 8;
    public static int constant081 = 60;
    public static int constant082 = 9;
    public static int constant083 = 0;
    public static int constant084 = 4;
    public static int constant085 = 0;
    public static int constant086 = 1;
    public static int constant087 = 9;
    public static int constant088 = 61;
    public static int constant089 = 10;
    public static int constant090 = 1;
    public static int constant091 = 5;
    public static int constant092 = 1;
    public static int constant093 = 0;
    public static int constant094 = 2;
    public static int constant095 = 10;
    public static int constant096 = 64;
    public static int constant097 = 11;
    public static int constant098 = 3;
    public static int constant099 = 6;
    public static int constant100 = 2;
    public static int constant101 = 3;
    public static int constant102 = 11;
    public static int constant103 = 65;
    public static int constant104 = 12;
    public static int constant105 = 4;
    public static int constant106 = 3;
    public static int constant107 = 4;
    public static int constant108 = 12;
    public static int constant109 = 66;
    public static int constant110 = 13;
    public static int constant111 = 5;
    public static int constant112 = 0;
    public static int constant113 = 4;
    public static int constant114 = 5;
    public static int constant115 = 13;
    public static int constant116 = 67;
    public static int constant117 = 14;
    public static int constant118 = 6;
    public static int constant119 = 1;
    public static int constant120 = 6;
    public static int constant121 = 0;
    public static int constant122 = 6;
    public static int constant123 = 14;
    public static int constant124 = 68;
    public static int constant125 = 15;
    public static int constant126 = 7;
    public static int constant127 = 2;
    public static int constant128 = 7;
    public static int constant129 = 7;
    public static int constant130 = 15;
    public static int constant131 = 69;
    public static int constant132 = 16;
    public static int constant133 = 8;
    public static int constant134 = 3;
    public static int constant135 = 8;
    public static int constant136 = 8;
    public static int constant137 = 16;
    public static int constant138 = 70;
    public static int constant139 = 17;
    public static int constant140 = 9;
    public static int constant141 = 4;
    public static int constant142 = 9;
    public static int constant143 = 0;
    public static int constant144 = 9;
    public static int constant145 = 17;
    public static int constant146 = 71;
    public static int constant147 = 18;
    public static int constant148 = 10;
    public static int constant149 = 5;
    public static int constant150 = 10;
    public static int constant151 = 10;
    public static int constant152 = 18;
    public static int constant153 = 72;
    public static int constant154 = 19;
    public static int constant155 = 11;
    public static int constant156 = 6;
    public static int constant157 = 11;
    public static int constant158 = 19;
    public static int constant159 = 73;
    public static int constant160 = 20;
    public static int constant161 = 12;
    public static int constant162 = 7;
    public static int constant163 = 12;
    public static int constant164 = 20;
    public static int constant165 = 21;
    public static int constant166 = 13;
    public static int constant167 = 0;
    public static int constant168 = 8;
    public static int constant169 = 0;
    public static int constant170 = 13;
    public static int constant171 = 21;
    public static int constant172 = 0;
    public static int constant173 = 22;
    public static int constant174 = 14;
    public static int constant175 = 1;
    public static int constant176 = 9;
    public static int constant177 = 0;
    public static int constant178 = 1;
    public static int constant179 = 14;
    public static int constant180 = 22;
    public static int constant181 = 1;
    public static int constant182 = 23;
    public static int constant183 = 15;
    public static int constant184 = 10;
    public static int constant185 = 1;
    public static int constant186 = 2;
    public static int constant187 = 15;
    public static int constant188 = 23;
    public static int constant189 = 2;
    public static int constant190 = 24;
    public static int constant191 = 16;
    public static int constant192 = 11;
    public static int constant193 = 3;
    public static int constant194 = 16;
    public static int constant195 = 24;
    public static int constant196 = 25;
    public static int constant197 = 17;
    public static int constant198 = 0;
    public static int constant199 = 12;
    public static int constant200 = 0;
    public static int constant201 = 4;
    public static int constant202 = 17;
    public static int constant203 = 25;
    public static int constant204 = 26;
    public static int constant205 = 18;
    public static int constant206 = 13;
    public static int constant207 = 1;
    public static int constant208 = 5;
    public static int constant209 = 18;
    public static int constant210 = 26;
    public static int constant211 = 19;
    public static int constant212 = 14;
    public static int constant213 = 6;
    public static int constant214 = 19;
    public static int constant215 = 27;
    public static int constant216 = 20;
    public static int constant217 = 15;
    public static int constant218 = 7;
    public static int constant219 = 20;
    public static int constant220 = 28;
    public static int constant221 = 21;
    public static int constant222 = 16;
    public static int constant223 = 0;
    public static int constant224 = 8;
    public static int constant225 = 21;
    public static int constant226 = 29;
    public static int constant227 = 22;
    public static int constant228 = 0;
    public static int constant229 = 19;
    public static int constant230 = 1;
    public static int constant231 = 9;
    public static int constant232 = 22;
    public static int constant233 = 30;
    public static int constant234 = 0;
    public static int constant235 = 0;
    public static int constant236 = 23;
    public static int constant237 = 1;
    public static int constant238 = 20;
    public static int constant239 = 2;
    public static int constant240 = 23;
    public static int constant241 = 31;
    public static int constant242 = 1;
    public static int constant243 = 1;
    public static int constant244 = 24;
    public static int constant245 = 2;
    public static int constant246 = 21;
    public static int constant247 = 24;
    public static int constant248 = 32;
    public static int constant249 = 2;
    public static int constant250 = 2;
    public static int constant251 = 25;
    public static int constant252 = 0;
    public static int constant253 = 2;
    public static int constant254 = 25;
    public static int constant255 = 33;
    public static int constant256 = 3;
    public static int constant257 = 3;
    public static int constant258 = 26;
    public static int constant259 = 0;
    public static int constant260 = 1;
    public static int constant261 = 3;
    public static int constant262 = 26;
    public static int constant263 = 34;
    public static int constant264 = 4;
    public static int constant265 = 4;
    public static int constant266 = 27;
    public static int constant267 = 1;
    public static int constant268 = 2;
    public static int constant269 = 4;
    public static int constant270 = 35;
    public static int constant271 = 5;
    public static int constant272 = 5;
    public static int constant273 = 28;
    public static int constant274 = 2;
    public static int constant275 = 5;
    public static int constant276 = 0;
    public static int constant277 = 36;
    public static int constant278 = 6;
    public static int constant279 = 6;
    public static int constant280 = 29;
    public static int constant281 = 3;
    public static int constant282 = 6;
    public static int constant283 = 1;
    public static int constant284 = 37;
    public static int constant285 = 7;
    public static int constant286 = 7;
    public static int constant287 = 30;
    public static int constant288 = 0;
    public static int constant289 = 2;
    public static int constant290 = 38;
    public static int constant291 = 8;
    public static int constant292 = 8;
    public static int constant293 = 31;
    public static int constant294 = 1;
    public static int constant295 = 1;
    public static int constant296 = 3;
    public static int constant297 = 39;
    public static int constant298 = 9;
    public static int constant299 = 32;
    public static int constant300 = 2;
    public static int constant301 = 2;
    public static int constant302 = 4;
    public static int constant303 = 40;
    public static int constant304 = 10;
    public static int constant305 = 33;
    public static int constant306 = 3;
    public static int constant307 = 3;
    public static int constant308 = 0;
    public static int constant309 = 5;
    public static int constant310 = 41;
    public static int constant311 = 0;
    public static int constant312 = 11;
    public static int constant313 = 34;
    public static int constant314 = 4;
    public static int constant315 = 4;
    public static int constant316 = 1;
    public static int constant317 = 6;
    public static int constant318 = 42;
    public static int constant319 = 1;
    public static int constant320 = 12;
    public static int constant321 = 35;
    public static int constant322 = 5;
    public static int constant323 = 2;
    public static int constant324 = 7;
    public static int constant325 = 43;
    public static int constant326 = 2;
    public static int constant327 = 13;
    public static int constant328 = 36;
    public static int constant329 = 7;
    public static int constant330 = 3;
    public static int constant331 = 8;
    public static int constant332 = 44;
    public static int constant333 = 14;
    public static int constant334 = 37;
    public static int constant335 = 8;
    public static int constant336 = 4;
    public static int constant337 = 9;
    public static int constant338 = 45;
    /**
     * The arrays hold two bands of much larger values: a lower band near 16.8 million and an upper
     * band just above 2.13 billion, still below Integer.MAX_VALUE of 2147483647. Because of the
     * ascending order, any lower-band values in an array come before its upper-band values. This
     * first array holds only upper-band values, and six of them, 2130968923 through 2130968928,
     * recur as a consecutive run in attrIdSet135. Reassigning the field to a new array leaves any
     * reference a reader already took pointing at the old one.
     */
    public static int[] attrIdSet01 = new int[] {
            2130968659, 2130968666, 2130968667, 2130968923, 2130968924, 2130968925, 2130968926,
            2130968927, 2130968928, 2130968970, 2130969006, 2130969011, 2130969047, 2130969191, 2130969199, 2130969205,
            2130969206, 2130969210, 2130969230, 2130969255, 2130969385, 2130969533, 2130969592, 2130969626, 2130969627,
            2130969796, 2130969800, 2130969955, 2130969969
    };
    /**
     * Its one value, 16842931, is also the first element of attrIdSet44, attrIdSet69 and
     * attrIdSet102, but each array is its own object, so writing to index 0 here changes none of
     * them.
     */
    public static int[] attrIdSet02 = new int[] {
            16842931
    };
    /**
     * Holds only 16843071, the same value that appears in attrIdSet27 and attrIdSet136, among
     * others; index 0 is the only valid index, and index 1 throws ArrayIndexOutOfBoundsException.
     */
    public static int[] attrIdSet03 = new int[] {
            16843071
    };
    /**
     * Empty: a loop over it runs zero times and any index throws ArrayIndexOutOfBoundsException.
     * It is a separate object from attrIdSet14, also empty, so the two compare unequal with ==
     * while Arrays.equals reports them equal.
     */
    public static int[] attrIdSet04 = new int[0];
    /**
     * Five of its six values, all but 2130968823, also occur in attrIdSet01, in the same relative
     * order since both arrays ascend.
     */
    public static int[] attrIdSet05 = new int[] {
            2130968659, 2130968666, 2130968823, 2130969191, 2130969800, 2130969969
    };
    public static int[] attrIdSet06 = new int[] {
            2130969083, 2130969237
    };
    /**
     * Mixes both bands: the lone lower-band value 16842994 sits at index 0 and seven upper-band
     * values follow at indexes 1 to 7.
     */
    public static int[] attrIdSet07 = new int[] {
            16842994, 2130968735, 2130968738, 2130969370, 2130969371, 2130969528, 2130969730,
            2130969738
    };
    /**
     * Holds exactly the same six values in the same order as attrIdSet124, yet the two fields
     * refer to distinct arrays, so Arrays.equals reports true, == reports false, and a write to
     * one leaves the other unchanged.
     */
    public static int[] attrIdSet08 = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Its second value, 16843161, is also the sole element of attrIdSet125 and the first element
     * of attrIdSet10.
     */
    public static int[] attrIdSet09 = new int[] {
            16842960, 16843161
    };
    /**
     * Four lower-band values; the last three, 16843849 to 16843851, are consecutive.
     */
    public static int[] attrIdSet10 = new int[] {
            16843161, 16843849, 16843850, 16843851
    };
    /**
     * Three lower-band values at indexes 0 to 2 precede six upper-band ones; 2130969047 at index 3
     * makes up all of attrIdSet47 and recurs in attrIdSet22, attrIdSet48 and attrIdSet121, among
     * others.
     */
    public static int[] attrIdSet11 = new int[] {
            16842964, 16843919, 16844096, 2130969047, 2130969084, 2130969359, 2130969360, 2130969361,
            2130969785
    };
    /**
     * Two pairs of consecutive values, 2130969776 and 2130969777, then 2130969781 and 2130969782.
     */
    public static int[] attrIdSet12 = new int[] {
            2130969776, 2130969777, 2130969781, 2130969782
    };
    /**
     * Three consecutive values, so element i equals 2130969355 plus i for i from 0 to 2.
     */
    public static int[] attrIdSet13 = new int[] {
            2130969355, 2130969356, 2130969357
    };
    /**
     * Second empty array; it behaves and compares as described for attrIdSet04.
     */
    public static int[] attrIdSet14 = new int[0];
    /**
     * One lower-band value at index 0, then three upper-band values, of which 2130969952 and
     * 2130969953 are consecutive.
     */
    public static int[] attrIdSet15 = new int[] {
            16843033, 2130969765, 2130969952, 2130969953
    };
    /**
     * Same shape as attrIdSet15: 16843074 first, a value also in attrIdSet127, then the
     * consecutive upper-band run 2130969946 to 2130969948.
     */
    public static int[] attrIdSet16 = new int[] {
            16843074, 2130969946, 2130969947, 2130969948
    };
    /**
     * All seven values lie in the lower band, with no upper-band entries.
     */
    public static int[] attrIdSet17 = new int[] {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * Opens with 16842804, which also opens attrIdSet30, attrIdSet87, attrIdSet114, attrIdSet115,
     * attrIdSet134 and attrIdSet136, and closes with 2130969166, 2130969176, 2130969861 and
     * 2130969916, the same four values that end attrIdSet131.
     */
    public static int[] attrIdSet18 = new int[] {
            16842804, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130969025,
            2130969026, 2130969027, 2130969028, 2130969030, 2130969031, 2130969032, 2130969033, 2130969056, 2130969130,
            2130969166, 2130969176, 2130969284, 2130969363, 2130969861, 2130969916
    };
    /**
     * The longest array, with 127 values: two from the lower band at indexes 0 and 1, then 125
     * from the upper band. A linear scan for a value may walk all 127 entries, while a halving
     * search over the ascending order needs at most seven comparisons, since 2 to the 7th is 128.
     */
    public static int[] attrIdSet19 = new int[] {
            16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968616,
            2130968624, 2130968625, 2130968626, 2130968627, 2130968650, 2130968708, 2130968727, 2130968728, 2130968729,
            2130968730, 2130968731, 2130968740, 2130968741, 2130968769, 2130968780, 2130968837, 2130968839, 2130968840,
            2130968842, 2130968843, 2130968844, 2130968846, 2130968876, 2130968878, 2130968900, 2130968938, 2130968997,
            2130969002, 2130969003, 2130969013, 2130969018, 2130969038, 2130969039, 2130969043, 2130969044, 2130969046,
            2130969205, 2130969224, 2130969366, 2130969367, 2130969368, 2130969369, 2130969372, 2130969373, 2130969374,
            2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969563, 2130969564, 2130969565,
            2130969591, 2130969593, 2130969634, 2130969638, 2130969639, 2130969640, 2130969665, 2130969670, 2130969672,
            2130969673, 2130969749, 2130969750, 2130969816, 2130969884, 2130969886, 2130969887, 2130969888, 2130969890,
            2130969891, 2130969892, 2130969893, 2130969904, 2130969905, 2130969973, 2130969974, 2130969977, 2130969978,
            2130970018, 2130970034, 2130970035, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041,
            2130970042, 2130970043
    };
    /**
     * All 27 values are in the upper band; the run 2130968670 to 2130968686 is consecutive except
     * that 2130968675 is left out.
     */
    public static int[] attrIdSet20 = new int[] {
            2130968648, 2130968660, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674,
            2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684,
            2130968685, 2130968686, 2130969207, 2130969208, 2130969283, 2130969443, 2130969447, 2130969540, 2130969542,
            2130970016, 2130970017
    };
    /**
     * Ten values: 16843065 first, then nine upper-band values.
     */
    public static int[] attrIdSet21 = new int[] {
            16843065, 2130969196, 2130969231, 2130969236, 2130969457, 2130969721, 2130969723,
            2130969986, 2130969989, 2130969996
    };
    /**
     * Its values 2130969555, 2130969557 and 2130969558 also appear together in attrIdSet24 and
     * attrIdSet61, and 2130969102 to 2130969108 form a consecutive run of seven.
     */
    public static int[] attrIdSet22 = new int[] {
            2130968622, 2130968668, 2130969047, 2130969102, 2130969103, 2130969104, 2130969105,
            2130969106, 2130969107, 2130969108, 2130969200, 2130969452, 2130969532, 2130969555, 2130969557, 2130969558,
            2130969650
    };
    /**
     * Ends with 2130969685 and 2130969693, the pair that makes up the whole of attrIdSet84.
     */
    public static int[] attrIdSet23 = new int[] {
            16843072, 2130968913, 2130969249, 2130969685, 2130969693
    };
    /**
     * Its first five values, 16843039, 16843040, 16843840, 2130968668 and 2130968694, are also the
     * first five of attrIdSet118; the two arrays part at index 5, where this one holds 2130968695
     * and that one 2130968940.
     */
    public static int[] attrIdSet24 = new int[] {
            16843039, 16843040, 16843840, 2130968668, 2130968694, 2130968695, 2130968696, 2130968697,
            2130968698, 2130968700, 2130968701, 2130968702, 2130968703, 2130969185, 2130969390, 2130969391, 2130969392,
            2130969555, 2130969557, 2130969558, 2130969562, 2130969685, 2130969693, 2130969720
    };
    public static int[] attrIdSet25 = new int[] {
            2130968631
    };
    public static int[] attrIdSet26 = new int[] {
            2130969633, 2130969718
    };
    /**
     * Two lower-band values lead, then eleven upper-band ones; its last five, 2130968929,
     * 2130968930, 2130968932, 2130968933 and 2130968935, all lie within the seven consecutive
     * values 2130968929 to 2130968935 of attrIdSet117.
     */
    public static int[] attrIdSet27 = new int[] {
            16843071, 16843072, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749,
            2130968750, 2130968929, 2130968930, 2130968932, 2130968933, 2130968935
    };
    /**
     * Eleven consecutive values, so element i is 2130968752 plus i; index 10 holds 2130968762.
     */
    public static int[] attrIdSet28 = new int[] {
            2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758,
            2130968759, 2130968760, 2130968761, 2130968762
    };
    /**
     * 16843016 at index 0, then the consecutive values 2130968766 to 2130968768.
     */
    public static int[] attrIdSet29 = new int[] {
            16843016, 2130968766, 2130968767, 2130968768
    };
    /**
     * Seven lower-band values at indexes 0 to 6 precede 35 upper-band ones, 42 in all, and it
     * contains the pair 2130969685 and 2130969693 that forms attrIdSet84.
     */
    public static int[] attrIdSet30 = new int[] {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968772,
            2130968773, 2130968777, 2130968778, 2130968781, 2130968782, 2130968783, 2130968785, 2130968786, 2130968787,
            2130968788, 2130968789, 2130968790, 2130968791, 2130968796, 2130968797, 2130968798, 2130968800, 2130968816,
            2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130969070, 2130969197, 2130969211,
            2130969216, 2130969652, 2130969685, 2130969693, 2130969726, 2130969906, 2130969921
    };
    /**
     * Shares 2130969674 and 2130969741 with attrIdSet76, where they are the last two entries.
     */
    public static int[] attrIdSet31 = new int[] {
            2130968771, 2130968792, 2130968793, 2130968794, 2130969674, 2130969739, 2130969741
    };
    public static int[] attrIdSet32 = new int[] {
            2130969232, 2130969234, 2130969235
    };
    public static int[] attrIdSet33 = new int[] {
            2130968812, 2130968815
    };
    /**
     * Its middle value, 2130969421, is the sole element of attrIdSet108.
     */
    public static int[] attrIdSet34 = new int[] {
            2130968813, 2130969421, 2130969675
    };
    /**
     * All 24 values are in the upper band; 2130969086 to 2130969093 form a consecutive run of
     * eight.
     */
    public static int[] attrIdSet35 = new int[] {
            2130968827, 2130968828, 2130968829, 2130968936, 2130969086, 2130969087, 2130969088,
            2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969101, 2130969178, 2130969446, 2130969659,
            2130969661, 2130969786, 2130969955, 2130969957, 2130969958, 2130969965, 2130969968, 2130969972
    };
    public static int[] attrIdSet36 = new int[] {
            2130969293, 2130969294
    };
    /**
     * Its first value, 16843173, also leads attrIdSet59 and attrIdSet99.
     */
    public static int[] attrIdSet37 = new int[] {
            16843173, 16843551, 16844359, 2130968632, 2130969279
    };
    /**
     * 16843015 and 2130968732 also open attrIdSet80, which contains 2130968742 too but not
     * 2130968743.
     */
    public static int[] attrIdSet38 = new int[] {
            16843015, 2130968732, 2130968742, 2130968743
    };
    /**
     * 124 values: 27 from the lower band, then 97 from the upper band. From 2130969295 to
     * 2130969350 it lists every value except 2130969341, a run attrIdSet40 shares exactly;
     * attrIdSet67 carries the same run with 2130969329 also left out, and attrIdSet42 with
     * 2130969313 and 2130969336 also left out.
     */
    public static int[] attrIdSet39 = new int[] {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968639,
            2130968689, 2130968690, 2130968691, 2130968764, 2130968918, 2130968919, 2130969024, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
            2130969157, 2130969158, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969187, 2130969295,
            2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
            2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
            2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322,
            2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
            2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340,
            2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350,
            2130969353, 2130969358, 2130969522, 2130969523, 2130969571, 2130969583, 2130969589, 2130969628, 2130969629,
            2130969630, 2130969999, 2130970001, 2130970003, 2130970024
    };
    /**
     * 115 values: 25 from the lower band, then 90 from the upper band; unlike attrIdSet39 it holds
     * 2130969354 right after 2130969353.
     */
    public static int[] attrIdSet40 = new int[] {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968689, 2130968690, 2130968691, 2130968764,
            2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968915, 2130968918, 2130968919, 2130969146,
            2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969187,
            2130969287, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
            2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
            2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
            2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329,
            2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338,
            2130969339, 2130969340, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348,
            2130969349, 2130969350, 2130969353, 2130969354, 2130969358
    };
    public static int[] attrIdSet41 = new int[] {
            2130968921, 2130969588
    };
    /**
     * 122 values that follow attrIdSet39 closely but not exactly: this array lacks 2130969313 and
     * 2130969336, which attrIdSet39 has, and adds 16843189 and 16843190, which attrIdSet39 lacks.
     */
    public static int[] attrIdSet42 = new int[] {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968636, 2130968639, 2130968689, 2130968690, 2130968691, 2130968764, 2130968914, 2130968918, 2130968919,
            2130968996, 2130969024, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969160, 2130969161, 2130969162,
            2130969163, 2130969164, 2130969187, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
            2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
            2130969310, 2130969311, 2130969312, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319,
            2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
            2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969337, 2130969338,
            2130969339, 2130969340, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348,
            2130969349, 2130969350, 2130969353, 2130969358, 2130969522, 2130969523, 2130969571, 2130969583, 2130969589,
            2130969630, 2130970001, 2130970003
    };
    public static int[] attrIdSet43 = new int[] {
            2130969278, 2130969784
    };
    /**
     * Holds 2130969341, 2130969351 and 2130969352, none of which appear in attrIdSet39,
     * attrIdSet40, attrIdSet42 or attrIdSet67, where the runs go from 2130969340 to 2130969342 and
     * from 2130969350 to 2130969353; its first value, 16842931, is the sole element of
     * attrIdSet02.
     */
    public static int[] attrIdSet44 = new int[] {
            16842931, 2130969290, 2130969291, 2130969292, 2130969341, 2130969351, 2130969352
    };
    /**
     * Eleven upper-band values; 2130968964 to 2130968969 and 2130968971 to 2130968973 are
     * consecutive runs, split where 2130968970 is left out, a value that attrIdSet01 holds.
     */
    public static int[] attrIdSet45 = new int[] {
            2130968647, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969,
            2130968971, 2130968972, 2130968973, 2130969454
    };
    /**
     * Eight values, all in the upper band.
     */
    public static int[] attrIdSet46 = new int[] {
            2130968645, 2130968646, 2130968688, 2130968836, 2130969029, 2130969184, 2130969748,
            2130969927
    };
    /**
     * Holds only 2130969047, a value also present in attrIdSet01, attrIdSet11, attrIdSet22,
     * attrIdSet48, attrIdSet50, attrIdSet75, attrIdSet100, attrIdSet102, attrIdSet114 and
     * attrIdSet121.
     */
    public static int[] attrIdSet47 = new int[] {
            2130969047
    };
    public static int[] attrIdSet48 = new int[] {
            2130968826, 2130969047, 2130969094, 2130969095, 2130969197, 2130969726, 2130969731
    };
    /**
     * Its first value, 2130968692, is the whole of attrIdSet51, and its two values are
     * consecutive.
     */
    public static int[] attrIdSet49 = new int[] {
            2130968692, 2130968693
    };
    /**
     * 16842766 leads, then sixteen upper-band values ending with 2130970011.
     */
    public static int[] attrIdSet50 = new int[] {
            16842766, 2130968668, 2130968669, 2130968707, 2130969047, 2130969070, 2130969109,
            2130969110, 2130969197, 2130969209, 2130969445, 2130969624, 2130969652, 2130969685, 2130969693, 2130969726,
            2130970011
    };
    /**
     * Same single value as index 0 of attrIdSet49 but a separate array, so changing either leaves
     * the other as it was.
     */
    public static int[] attrIdSet51 = new int[] {
            2130968692
    };
    public static int[] attrIdSet52 = new int[] {
            2130969266, 2130969364
    };
    /**
     * Eight consecutive values, so element i is 2130969167 plus i for i from 0 to 7.
     */
    public static int[] attrIdSet53 = new int[] {
            2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130969174
    };
    /**
     * Five lower-band values precede five upper-band ones; 2130969175 to 2130969177 are
     * consecutive, and 2130969176 also appears in attrIdSet18 and attrIdSet131.
     */
    public static int[] attrIdSet54 = new int[] {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969165, 2130969175, 2130969176,
            2130969177, 2130970008
    };
    public static int[] attrIdSet55 = new int[] {
            16843017, 16843264, 2130969180
    };
    /**
     * Holds 16842755, 16842960 and 16842961; attrIdSet57 is this array with its middle value left
     * out.
     */
    public static int[] attrIdSet56 = new int[] {
            16842755, 16842960, 16842961
    };
    public static int[] attrIdSet57 = new int[] {
            16842755, 16842961
    };
    /**
     * Twelve lower-band values with no upper-band entries; the last four, 16844048 to 16844051,
     * are consecutive.
     */
    public static int[] attrIdSet58 = new int[] {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static int[] attrIdSet59 = new int[] {
            16843173, 16844052
    };
    /**
     * Fourteen upper-band values; 2130969225 to 2130969228 and 2130969654 to 2130969656 are
     * consecutive runs.
     */
    public static int[] attrIdSet60 = new int[] {
            2130968634, 2130968704, 2130968726, 2130968937, 2130968958, 2130969225, 2130969226,
            2130969227, 2130969228, 2130969553, 2130969654, 2130969655, 2130969656, 2130970026
    };
    /**
     * Eight upper-band values; 2130969390 to 2130969392 also appear together in attrIdSet24.
     */
    public static int[] attrIdSet61 = new int[] {
            2130969390, 2130969391, 2130969392, 2130969555, 2130969557, 2130969558, 2130969560,
            2130969562
    };
    /**
     * Starts with the ten consecutive values 16843551 to 16843560, which attrIdSet63 and
     * attrIdSet65 carry without 16843552 and 16843553; 19 values in all.
     */
    public static int[] attrIdSet62 = new int[] {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968963, 2130969182, 2130969522, 2130969524, 2130969999, 2130970001,
            2130970003
    };
    /**
     * This array and attrIdSet65 both have 21 values and agree at indexes 0 to 15; at each index
     * from 16 to 20 this one holds one more than attrIdSet65, for example 2130970028 against
     * 2130970027 at index 16 and 2130970032 against 2130970031 at index 20.
     */
    public static int[] attrIdSet63 = new int[] {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968963, 2130969182, 2130969522, 2130969524, 2130970001, 2130970003, 2130970028, 2130970029,
            2130970030, 2130970031, 2130970032
    };
    /**
     * Twelve upper-band values; 2130969573 to 2130969576 are consecutive, and 2130970001 at the
     * end also occurs in attrIdSet62, attrIdSet63 and attrIdSet65.
     */
    public static int[] attrIdSet64 = new int[] {
            2130968963, 2130969024, 2130969182, 2130969276, 2130969524, 2130969571, 2130969573,
            2130969574, 2130969575, 2130969576, 2130969742, 2130970001
    };
    /**
     * Same length and same first sixteen values as attrIdSet63; from index 16 it holds the five
     * consecutive values 2130970027 to 2130970031.
     */
    public static int[] attrIdSet65 = new int[] {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968963, 2130969182, 2130969522, 2130969524, 2130970001, 2130970003, 2130970027, 2130970028,
            2130970029, 2130970030, 2130970031
    };
    /**
     * Thirteen upper-band values ending in two consecutive runs, 2130970005 to 2130970007 and
     * 2130970020 to 2130970022.
     */
    public static int[] attrIdSet66 = new int[] {
            2130969182, 2130969524, 2130969525, 2130969526, 2130969543, 2130969545, 2130969546,
            2130970005, 2130970006, 2130970007, 2130970020, 2130970021, 2130970022
    };
    /**
     * 76 values: nine from the lower band, then 67 from the upper band; its long run from
     * 2130969295 to 2130969350 skips 2130969329 and 2130969341, and it ends with four values from
     * 2130969444 to 2130969460 that none of attrIdSet39, attrIdSet40 or attrIdSet42 holds.
     */
    public static int[] attrIdSet67 = new int[] {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968689, 2130968690, 2130968691, 2130968764, 2130968918, 2130968919, 2130969187, 2130969295, 2130969296,
            2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305,
            2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
            2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
            2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969330, 2130969331, 2130969332, 2130969333,
            2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969342, 2130969343,
            2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969353, 2130969358,
            2130969444, 2130969449, 2130969456, 2130969460
    };
    /**
     * Five lower-band values, then four upper-band ones; 16843046 to 16843048 are consecutive.
     */
    public static int[] attrIdSet68 = new int[] {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130969011, 2130969016, 2130969450,
            2130969724
    };
    /**
     * All four values are in the lower band; 16842931 is also the sole element of attrIdSet02.
     */
    public static int[] attrIdSet69 = new int[] {
            16842931, 16842996, 16842997, 16843137
    };
    /**
     * Its last value, 2130969995, is also the last value of attrIdSet119.
     */
    public static int[] attrIdSet70 = new int[] {
            2130969229, 2130969233, 2130969995
    };
    /**
     * Two consecutive lower-band values, 16843436 and 16843437.
     */
    public static int[] attrIdSet71 = new int[] {
            16843436, 16843437
    };
    /**
     * 2130968661 to 2130968664 are consecutive; 2130968668 at the end recurs in many arrays,
     * including attrIdSet22, attrIdSet24 and attrIdSet50.
     */
    public static int[] attrIdSet72 = new int[] {
            2130968661, 2130968662, 2130968663, 2130968664, 2130968668
    };
    /**
     * Six consecutive values, so element i is 2130969393 plus i.
     */
    public static int[] attrIdSet73 = new int[] {
            2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398
    };
    /**
     * Two lower-band values, then five upper-band ones, of which 2130969734 to 2130969737 are
     * consecutive.
     */
    public static int[] attrIdSet74 = new int[] {
            16843296, 16843916, 2130969037, 2130969734, 2130969735, 2130969736, 2130969737
    };
    /**
     * 22 values, six from the lower band; its 16843191 to 16843194 are the same four consecutive
     * values that open attrIdSet78.
     */
    public static int[] attrIdSet75 = new int[] {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968668, 2130968669,
            2130968946, 2130969047, 2130969210, 2130969212, 2130969213, 2130969214, 2130969217, 2130969218, 2130969652,
            2130969685, 2130969693, 2130969788, 2130969789, 2130969971
    };
    /**
     * Its last two values are the same as the last two of attrIdSet31.
     */
    public static int[] attrIdSet76 = new int[] {
            16842766, 2130968770, 2130969674, 2130969741
    };
    /**
     * One lower-band value, then ten upper-band ones; 2130968974 to 2130968977 and 2130970048 to
     * 2130970050 are consecutive runs.
     */
    public static int[] attrIdSet77 = new int[] {
            16843277, 2130968668, 2130968974, 2130968975, 2130968976, 2130968977, 2130969539,
            2130969635, 2130970048, 2130970049, 2130970050
    };
    /**
     * Four lower-band values, then six upper-band ones; 2130969273 at the end also appears in
     * attrIdSet100 and attrIdSet102.
     */
    public static int[] attrIdSet78 = new int[] {
            16843191, 16843192, 16843193, 16843194, 2130969247, 2130969259, 2130969260, 2130969267,
            2130969268, 2130969273
    };
    /**
     * Thirteen values with 16843237 alone in the lower band; 2130968774 to 2130968777 are
     * consecutive.
     */
    public static int[] attrIdSet79 = new int[] {
            16843237, 2130968747, 2130968772, 2130968774, 2130968775, 2130968776, 2130968777,
            2130969652, 2130969685, 2130969693, 2130969778, 2130969788, 2130969789
    };
    /**
     * Eleven values; besides the pair shared with attrIdSet38 it ends with 2130970013, the sole
     * element of attrIdSet128.
     */
    public static int[] attrIdSet80 = new int[] {
            16843015, 2130968732, 2130968734, 2130968736, 2130968737, 2130968742, 2130968763,
            2130968779, 2130969073, 2130969080, 2130970013
    };
    public static int[] attrIdSet81 = new int[] {
            2130969779, 2130969780
    };
    /**
     * Five upper-band values; 2130969014 and 2130969015 also sit side by side in attrIdSet102.
     */
    public static int[] attrIdSet82 = new int[] {
            2130969012, 2130969014, 2130969015, 2130969017, 2130969285
    };
    /**
     * Both values also occur in attrIdSet80, and 2130970013 alone forms attrIdSet128.
     */
    public static int[] attrIdSet83 = new int[] {
            2130968742, 2130970013
    };
    /**
     * The pair 2130969685 and 2130969693 also appears inside attrIdSet23, attrIdSet30,
     * attrIdSet50, attrIdSet118 and attrIdSet121, among others, always in this order because each
     * array ascends.
     */
    public static int[] attrIdSet84 = new int[] {
            2130969685, 2130969693
    };
    /**
     * Seven upper-band values in two consecutive runs, 2130969931 to 2130969934 and 2130969990 to
     * 2130969992.
     */
    public static int[] attrIdSet85 = new int[] {
            2130969931, 2130969932, 2130969933, 2130969934, 2130969990, 2130969991, 2130969992
    };
    /**
     * Differs from attrIdSet87 only at index 0, 16843958 here against 16842804 there; indexes 1
     * and 2 hold 16844159 and 2130969363 in both.
     */
    public static int[] attrIdSet86 = new int[] {
            16843958, 16844159, 2130969363
    };
    /**
     * 2130969363 at index 2 is also in attrIdSet18.
     */
    public static int[] attrIdSet87 = new int[] {
            16842804, 16844159, 2130969363
    };
    public static int[] attrIdSet88 = new int[] {
            2130968668, 2130968814, 2130969277
    };
    public static int[] attrIdSet89 = new int[] {
            2130969386, 2130969388, 2130969532, 2130969797, 2130969956
    };
    /**
     * Six lower-band values; attrIdSet91 holds five of them, all but 16843232.
     */
    public static int[] attrIdSet90 = new int[] {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 values, thirteen from the lower band; 16843233 to 16843237 are consecutive.
     */
    public static int[] attrIdSet91 = new int[] {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968633, 2130968922,
            2130969217, 2130969218, 2130969541, 2130969722, 2130969980
    };
    /**
     * Seven lower-band values, with 16843052 to 16843057 consecutive among them, then two
     * upper-band values.
     */
    public static int[] attrIdSet92 = new int[] {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969623,
            2130969790
    };
    /**
     * Six consecutive values, so element i is 2130969461 plus i.
     */
    public static int[] attrIdSet93 = new int[] {
            2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466
    };
    /**
     * Ten upper-band values; 2130969628 to 2130969630 are consecutive and also appear together in
     * attrIdSet39.
     */
    public static int[] attrIdSet94 = new int[] {
            2130968636, 2130968639, 2130969024, 2130969521, 2130969523, 2130969571, 2130969628,
            2130969629, 2130969630, 2130970001
    };
    public static int[] attrIdSet95 = new int[] {
            2130969544, 2130969547
    };
    public static int[] attrIdSet96 = new int[] {
            2130968643, 2130968960, 2130969287, 2130969482, 2130969522, 2130969727
    };
    /**
     * 2130969288 at index 1 also occurs in attrIdSet138.
     */
    public static int[] attrIdSet97 = new int[] {
            2130968986, 2130969288
    };
    /**
     * Three consecutive values, 2130969858 to 2130969860.
     */
    public static int[] attrIdSet98 = new int[] {
            2130969858, 2130969859, 2130969860
    };
    /**
     * Three lower-band values, then 2130969389 and 2130969685.
     */
    public static int[] attrIdSet99 = new int[] {
            16843093, 16843097, 16843173, 2130969389, 2130969685
    };
    /**
     * Sixteen upper-band values; 2130969270 to 2130969273 are consecutive, and 2130969451 at the
     * end also appears in attrIdSet102 and attrIdSet135.
     */
    public static int[] attrIdSet100 = new int[] {
            2130968614, 2130968668, 2130969047, 2130969245, 2130969246, 2130969251, 2130969252,
            2130969256, 2130969257, 2130969258, 2130969270, 2130969271, 2130969272, 2130969273, 2130969282, 2130969451
    };
    /**
     * Eight upper-band values, ending with the pair 2130969685 and 2130969693.
     */
    public static int[] attrIdSet101 = new int[] {
            2130969190, 2130969254, 2130969453, 2130969555, 2130969560, 2130969562, 2130969685,
            2130969693
    };
    /**
     * 36 values, four from the lower band; 2130969259 to 2130969265 are consecutive, as are
     * 2130969791 to 2130969794.
     */
    public static int[] attrIdSet102 = new int[] {
            16842931, 16842964, 16842973, 16843039, 2130968710, 2130969014, 2130969015, 2130969035,
            2130969047, 2130969190, 2130969246, 2130969248, 2130969250, 2130969251, 2130969252, 2130969253, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969269, 2130969271,
            2130969273, 2130969274, 2130969451, 2130969685, 2130969693, 2130969791, 2130969792, 2130969793, 2130969794,
            2130969981
    };
    public static int[] attrIdSet103 = new int[] {
            2130968811, 2130969857
    };
    /**
     * Nineteen upper-band values with consecutive runs 2130969760 to 2130969764 and 2130969982 to
     * 2130969984.
     */
    public static int[] attrIdSet104 = new int[] {
            2130968649, 2130969019, 2130969022, 2130969023, 2130969362, 2130969440, 2130969448,
            2130969527, 2130969537, 2130969549, 2130969653, 2130969760, 2130969761, 2130969762, 2130969763, 2130969764,
            2130969982, 2130969983, 2130969984
    };
    public static int[] attrIdSet105 = new int[] {
            16843126, 16843465, 2130969552
    };
    public static int[] attrIdSet106 = new int[] {
            2130969775
    };
    /**
     * Two lower-band values, then three upper-band ones; 2130970024 at the end is also the last
     * value of attrIdSet39.
     */
    public static int[] attrIdSet107 = new int[] {
            16842972, 16843551, 2130969329, 2130969522, 2130970024
    };
    /**
     * Single value, the same as the middle element of attrIdSet34.
     */
    public static int[] attrIdSet108 = new int[] {
            2130969421
    };
    public static int[] attrIdSet109 = new int[] {
            2130969458, 2130970015
    };
    public static int[] attrIdSet110 = new int[] {
            2130969554, 2130969561
    };
    /**
     * Three lower-band values, then nine upper-band ones; 2130969113 to 2130969115 are
     * consecutive.
     */
    public static int[] attrIdSet111 = new int[] {
            16842948, 16842987, 16842993, 2130969113, 2130969114, 2130969115, 2130969125, 2130969126,
            2130969289, 2130969651, 2130969747, 2130969766
    };
    public static int[] attrIdSet112 = new int[] {
            2130969239
    };
    public static int[] attrIdSet113 = new int[] {
            2130968699
    };
    /**
     * Thirteen values, three from the lower band; 16843087 and 16843088 are consecutive and also
     * occur together in attrIdSet115.
     */
    public static int[] attrIdSet114 = new int[] {
            16842804, 16843087, 16843088, 2130968668, 2130968987, 2130968989, 2130969047, 2130969179,
            2130969198, 2130969532, 2130969788, 2130969789, 2130969954
    };
    /**
     * 29 values, seven from the lower band, then 22 from the upper band.
     */
    public static int[] attrIdSet115 = new int[] {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968637,
            2130968638, 2130968651, 2130968658, 2130968668, 2130968816, 2130968912, 2130968988, 2130969186, 2130969190,
            2130969198, 2130969219, 2130969286, 2130969631, 2130969632, 2130969662, 2130969663, 2130969664, 2130969795,
            2130969804, 2130970012, 2130970025
    };
    /**
     * Ten values spanning 2130968941 to 2130968951 with only 2130968946 left out, a value that
     * attrIdSet75 holds.
     */
    public static int[] attrIdSet116 = new int[] {
            2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968947, 2130968948,
            2130968949, 2130968950, 2130968951
    };
    /**
     * The seven consecutive values 2130968929 to 2130968935, then 2130969685, 2130969693,
     * 2130969788 and 2130969789.
     */
    public static int[] attrIdSet117 = new int[] {
            2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935,
            2130969685, 2130969693, 2130969788, 2130969789
    };
    /**
     * Shares its first five values with attrIdSet24 and ends with the pair that forms attrIdSet84.
     */
    public static int[] attrIdSet118 = new int[] {
            16843039, 16843040, 16843840, 2130968668, 2130968694, 2130968940, 2130969685, 2130969693
    };
    /**
     * 30 values, five from the lower band; the upper part holds several consecutive runs, among
     * them 2130969935 to 2130969937 and 2130969941 to 2130969945.
     */
    public static int[] attrIdSet119 = new int[] {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969188, 2130969189, 2130969280,
            2130969281, 2130969459, 2130969928, 2130969929, 2130969930, 2130969935, 2130969936, 2130969937, 2130969941,
            2130969942, 2130969943, 2130969944, 2130969945, 2130969949, 2130969950, 2130969951, 2130969986, 2130969987,
            2130969988, 2130969993, 2130969994, 2130969995
    };
    /**
     * Three consecutive values, 2130969744 to 2130969746.
     */
    public static int[] attrIdSet120 = new int[] {
            2130969744, 2130969745, 2130969746
    };
    /**
     * One lower-band value, then nine upper-band ones, ending with 2130969685 and 2130969693.
     */
    public static int[] attrIdSet121 = new int[] {
            16843039, 2130968612, 2130968641, 2130968665, 2130968668, 2130968669, 2130969047,
            2130969441, 2130969685, 2130969693
    };
    /**
     * Four lower-band values, then 2130969592, a value also in attrIdSet01 and attrIdSet135.
     */
    public static int[] attrIdSet122 = new int[] {
            16842930, 16843126, 16843131, 16843362, 2130969592
    };
    /**
     * 2130968920 at index 1 also opens attrIdSet139.
     */
    public static int[] attrIdSet123 = new int[] {
            16842960, 2130968920
    };
    /**
     * Duplicates the contents of attrIdSet08 in a separate array; the two compare equal by content
     * but not by reference.
     */
    public static int[] attrIdSet124 = new int[] {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * Single value 16843161, also found in attrIdSet09 and at index 0 of attrIdSet10.
     */
    public static int[] attrIdSet125 = new int[] {
            16843161
    };
    public static int[] attrIdSet126 = new int[] {
            2130968990
    };
    /**
     * Three lower-band values, then eleven upper-band ones, including the consecutive runs
     * 2130969938 to 2130969940 and 2130969997 to 2130969998.
     */
    public static int[] attrIdSet127 = new int[] {
            16843044, 16843045, 16843074, 2130969729, 2130969759, 2130969812, 2130969813, 2130969817,
            2130969938, 2130969939, 2130969940, 2130969985, 2130969997, 2130969998
    };
    /**
     * Single value 2130970013, which also ends attrIdSet80 and attrIdSet83.
     */
    public static int[] attrIdSet128 = new int[] {
            2130970013
    };
    /**
     * Three values, all from the lower band.
     */
    public static int[] attrIdSet129 = new int[] {
            16842754, 16842994, 16843087
    };
    /**
     * All 27 values are in the upper band, from 2130969820 to 2130969855 with gaps; 2130969824 to
     * 2130969833 form a consecutive run of ten.
     */
    public static int[] attrIdSet130 = new int[] {
            2130969820, 2130969822, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828,
            2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969836, 2130969837, 2130969838, 2130969839,
            2130969840, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845, 2130969849, 2130969850, 2130969852,
            2130969854, 2130969855
    };
    /**
     * Twelve lower-band values, then the four upper-band values that also end attrIdSet18.
     */
    public static int[] attrIdSet131 = new int[] {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969166, 2130969176, 2130969861, 2130969916
    };
    public static int[] attrIdSet132 = new int[] {
            2130969911
    };
    /**
     * 74 values, seven from the lower band; the upper part holds many consecutive runs, such as
     * 2130968715 to 2130968725, eleven values long.
     */
    public static int[] attrIdSet133 = new int[] {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968715,
            2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724,
            2130968725, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968961, 2130968962,
            2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969074,
            2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969081, 2130969082, 2130969085, 2130969192,
            2130969193, 2130969194, 2130969195, 2130969201, 2130969202, 2130969203, 2130969204, 2130969566, 2130969567,
            2130969568, 2130969569, 2130969570, 2130969585, 2130969586, 2130969587, 2130969606, 2130969607, 2130969608,
            2130969685, 2130969693, 2130969768, 2130969769, 2130969770, 2130969771, 2130969772, 2130969773, 2130969774,
            2130969801, 2130969802, 2130969803
    };
    /**
     * 16842804 at index 0, then the consecutive pair 2130969068 and 2130969069.
     */
    public static int[] attrIdSet134 = new int[] {
            16842804, 2130969068, 2130969069
    };
    /**
     * 30 values, two from the lower band; 2130968923 to 2130968928 form the same consecutive run
     * found in attrIdSet01.
     */
    public static int[] attrIdSet135 = new int[] {
            16842927, 16843072, 2130968733, 2130968824, 2130968825, 2130968923, 2130968924,
            2130968925, 2130968926, 2130968927, 2130968928, 2130969385, 2130969387, 2130969442, 2130969451, 2130969530,
            2130969531, 2130969592, 2130969796, 2130969798, 2130969799, 2130969955, 2130969959, 2130969960, 2130969961,
            2130969962, 2130969963, 2130969964, 2130969966, 2130969967
    };
    /**
     * Seven lower-band values, then 2130968668 and 2130969725.
     */
    public static int[] attrIdSet136 = new int[] {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968668,
            2130969725
    };
    /**
     * Eleven lower-band values, with the consecutive 16843552 to 16843560 among them, then
     * 2130969999.
     */
    public static int[] attrIdSet137 = new int[] {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969999
    };
    /**
     * One lower-band value, then ten upper-band ones.
     */
    public static int[] attrIdSet138 = new int[] {
            16842960, 2130968657, 2130968916, 2130968917, 2130969041, 2130969288, 2130969519,
            2130969571, 2130969767, 2130970000, 2130970002
    };
    /**
     * Starts with 2130968920, also the second value of attrIdSet123, followed by the consecutive
     * 2130969646 to 2130969649.
     */
    public static int[] attrIdSet139 = new int[] {
            2130968920, 2130969646, 2130969647, 2130969648, 2130969649
    };
    /**
     * Two lower-band values, then three upper-band ones.
     */
    public static int[] attrIdSet140 = new int[] {
            16842752, 16842970, 2130969556, 2130969559, 2130969926
    };
    /**
     * One lower-band value, then the consecutive pair 2130968668 and 2130968669, which also appear
     * together in attrIdSet50, attrIdSet75 and attrIdSet121.
     */
    public static int[] attrIdSet141 = new int[] {
            16842964, 2130968668, 2130968669
    };
    /**
     * Single value 16842948, the first element of attrIdSet39, attrIdSet40, attrIdSet42,
     * attrIdSet67 and attrIdSet111.
     */
    public static int[] attrIdSet142 = new int[] {
            16842948
    };
    /**
     * Three lower-band values, with 16842994 and 16842995 consecutive among them.
     */
    public static int[] attrIdSet143 = new int[] {
            16842960, 16842994, 16842995
    };
}
