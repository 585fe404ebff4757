package com.valmelia.booking.resources;

/**
 * Resource IDs.
 */
@SuppressWarnings("unused")
public final class StringResourceIds {
	/**
	 * These compile-time constants are copied into each reading class by javac, so changing one
	 * means recompiling its users. Every value here is 2131886080 plus an offset from 1 to 820.
	 * Within one letter the values rise with the suffix: stringResA through stringResA4 are
	 * 2131886148, 286, 396, 494, 731 and 837 in the last three digits.
	 */
	public static final int stringResA = 2131886148;
	public static final int stringResA0 = 2131886286;
	public static final int stringResA1 = 2131886396;
	public static final int stringResA2 = 2131886494;
	public static final int stringResA3 = 2131886731;
	public static final int stringResA4 = 2131886837;
	/**
	 * In value order, stringResA..stringResZ hold offsets 68 to 111 and stringResA0..stringResZ0
	 * hold 206 to 275. stringResA1..stringResZ1 hold 316 to 347, stringResA2..stringResZ2 hold 414
	 * to 567, stringResA3..stringResZ3 hold 651 to 707, and stringResA4..stringResZ4 hold 757 to
	 * 801.
	 */
	public static final int stringResB = 2131886149;
	public static final int stringResB0 = 2131886293;
	public static final int stringResB1 = 2131886397;
	public static final int stringResB2 = 2131886497;
	public static final int stringResB3 = 2131886732;
	public static final int stringResB4 = 2131886841;
	public static final int stringResC = 2131886150;
	public static final int stringResC0 = 2131886298;
	public static final int stringResC1 = 2131886398;
	public static final int stringResC2 = 2131886498;
	public static final int stringResC3 = 2131886733;
	public static final int stringResC4 = 2131886843;
	/**
	 * stringResD is 2 above stringResC and stringResE is 3 above stringResD. Neighbouring names
	 * are not neighbouring values, so read each value from its field.
	 */
	public static final int stringResD = 2131886152;
	public static final int stringResD0 = 2131886299;
	public static final int stringResD1 = 2131886399;
	public static final int stringResD2 = 2131886504;
	public static final int stringResD3 = 2131886734;
	public static final int stringResD4 = 2131886844;
	public static final int stringResE = 2131886155;
	public static final int stringResE0 = 2131886304;
	public static final int stringResE1 = 2131886400;
	/**
	 * stringResE2 is 48 above stringResD2 (2131886552 against 2131886504).
	 */
	public static final int stringResE2 = 2131886552;
	public static final int stringResE3 = 2131886735;
	public static final int stringResE4 = 2131886845;
	public static final int stringResF = 2131886158;
	public static final int stringResF0 = 2131886305;
	public static final int stringResF1 = 2131886401;
	public static final int stringResF2 = 2131886555;
	public static final int stringResF3 = 2131886736;
	public static final int stringResF4 = 2131886846;
	public static final int stringResG = 2131886159;
	public static final int stringResG0 = 2131886308;
	public static final int stringResG1 = 2131886402;
	public static final int stringResG2 = 2131886559;
	public static final int stringResG3 = 2131886738;
	public static final int stringResG4 = 2131886848;
	public static final int stringResH = 2131886163;
	public static final int stringResH0 = 2131886316;
	public static final int stringResH1 = 2131886403;
	public static final int stringResH2 = 2131886562;
	public static final int stringResH3 = 2131886742;
	public static final int stringResH4 = 2131886849;
	public static final int stringResI = 2131886165;
	public static final int stringResI0 = 2131886323;
	public static final int stringResI1 = 2131886404;
	public static final int stringResI2 = 2131886563;
	public static final int stringResI3 = 2131886743;
	public static final int stringResI4 = 2131886850;
	public static final int stringResJ = 2131886166;
	public static final int stringResJ0 = 2131886328;
	public static final int stringResJ1 = 2131886405;
	public static final int stringResJ2 = 2131886565;
	public static final int stringResJ3 = 2131886744;
	public static final int stringResJ4 = 2131886851;
	public static final int stringResK = 2131886167;
	public static final int stringResK0 = 2131886329;
	public static final int stringResK1 = 2131886406;
	public static final int stringResK2 = 2131886586;
	public static final int stringResK3 = 2131886745;
	public static final int stringResK4 = 2131886852;
	public static final int stringResL = 2131886168;
	public static final int stringResL0 = 2131886330;
	public static final int stringResL1 = 2131886407;
	public static final int stringResL2 = 2131886587;
	public static final int stringResL3 = 2131886746;
	public static final int stringResL4 = 2131886853;
	public static final int stringResM = 2131886170;
	public static final int stringResM0 = 2131886331;
	public static final int stringResM1 = 2131886408;
	public static final int stringResM2 = 2131886589;
	public static final int stringResM3 = 2131886747;
	public static final int stringResM4 = 2131886855;
	public static final int stringResN = 2131886174;
	public static final int stringResN0 = 2131886334;
	public static final int stringResN1 = 2131886409;
	public static final int stringResN2 = 2131886590;
	public static final int stringResN3 = 2131886748;
	public static final int stringResN4 = 2131886856;
	public static final int stringResO = 2131886175;
	public static final int stringResO0 = 2131886336;
	public static final int stringResO1 = 2131886410;
	/**
	 * stringResO2 is 43 above stringResN2 (2131886633 against 2131886590), the widest step in the
	 * 2 series.
	 */
	public static final int stringResO2 = 2131886633;
	public static final int stringResO3 = 2131886750;
	public static final int stringResO4 = 2131886860;
	public static final int stringResP = 2131886177;
	public static final int stringResP0 = 2131886338;
	public static final int stringResP1 = 2131886411;
	public static final int stringResP2 = 2131886634;
	public static final int stringResP3 = 2131886755;
	public static final int stringResP4 = 2131886861;
	public static final int stringResQ = 2131886179;
	public static final int stringResQ0 = 2131886339;
	public static final int stringResQ1 = 2131886412;
	public static final int stringResQ2 = 2131886635;
	public static final int stringResQ3 = 2131886761;
	public static final int stringResQ4 = 2131886864;
	public static final int stringResR = 2131886180;
	public static final int stringResR0 = 2131886340;
	public static final int stringResR1 = 2131886413;
	public static final int stringResR2 = 2131886636;
	public static final int stringResR3 = 2131886764;
	public static final int stringResR4 = 2131886865;
	public static final int stringResS = 2131886181;
	public static final int stringResS0 = 2131886342;
	public static final int stringResS1 = 2131886414;
	public static final int stringResS2 = 2131886637;
	public static final int stringResS3 = 2131886769;
	public static final int stringResS4 = 2131886867;
	public static final int stringResT = 2131886183;
	public static final int stringResT0 = 2131886343;
	public static final int stringResT1 = 2131886415;
	public static final int stringResT2 = 2131886638;
	public static final int stringResT3 = 2131886770;
	public static final int stringResT4 = 2131886870;
	public static final int stringResU = 2131886186;
	public static final int stringResU0 = 2131886346;
	public static final int stringResU1 = 2131886416;
	public static final int stringResU2 = 2131886639;
	public static final int stringResU3 = 2131886771;
	public static final int stringResU4 = 2131886871;
	public static final int stringResV = 2131886187;
	public static final int stringResV0 = 2131886347;
	public static final int stringResV1 = 2131886417;
	public static final int stringResV2 = 2131886642;
	public static final int stringResV3 = 2131886772;
	public static final int stringResV4 = 2131886877;
	public static final int stringResW = 2131886188;
	public static final int stringResW0 = 2131886348;
	public static final int stringResW1 = 2131886420;
	public static final int stringResW2 = 2131886643;
	public static final int stringResW3 = 2131886773;
	public static final int stringResW4 = 2131886878;
	public static final int stringResX = 2131886189;
	public static final int stringResX0 = 2131886352;
	public static final int stringResX1 = 2131886421;
	public static final int stringResX2 = 2131886645;
	public static final int stringResX3 = 2131886775;
	public static final int stringResX4 = 2131886879;
	public static final int stringResY = 2131886190;
	public static final int stringResY0 = 2131886354;
	public static final int stringResY1 = 2131886422;
	public static final int stringResY2 = 2131886646;
	/**
	 * stringResY3 is 10 above stringResX3, while most steps in the 3 series are 1 to 6.
	 */
	public static final int stringResY3 = 2131886785;
	public static final int stringResY4 = 2131886880;
	public static final int stringResZ = 2131886191;
	public static final int stringResZ0 = 2131886355;
	public static final int stringResZ1 = 2131886427;
	public static final int stringResZ2 = 2131886647;
	public static final int stringResZ3 = 2131886787;
	public static final int stringResZ4 = 2131886881;
	/**
	 * The Lc groups sit between the uppercase groups in value order. stringResLcA..stringResLcZ
	 * hold offsets 1 to 65 and stringResLcA0..stringResLcZ0 hold 113 to 205.
	 * stringResLcA1..stringResLcZ1 hold 277 to 312, stringResLcA2..stringResLcZ2 hold 348 to 413,
	 * stringResLcA3..stringResLcZ3 hold 568 to 650, stringResLcA4..stringResLcZ4 hold 709 to 751,
	 * and stringResLcA5..stringResLcJ5 hold 802 to 820. No two groups overlap.
	 */
	public static final int stringResLcA = 2131886081;
	public static final int stringResLcA0 = 2131886193;
	public static final int stringResLcA1 = 2131886357;
	public static final int stringResLcA2 = 2131886428;
	public static final int stringResLcA3 = 2131886648;
	public static final int stringResLcA4 = 2131886789;
	/**
	 * Only the Lc names reach a 5 suffix. The uppercase names stop at 4.
	 */
	public static final int stringResLcA5 = 2131886882;
	public static final int stringResLcB = 2131886082;
	public static final int stringResLcB0 = 2131886195;
	public static final int stringResLcB1 = 2131886358;
	public static final int stringResLcB2 = 2131886429;
	public static final int stringResLcB3 = 2131886649;
	public static final int stringResLcB4 = 2131886790;
	public static final int stringResLcB5 = 2131886884;
	/**
	 * stringResLcC is 31 above stringResLcB (2131886113 against 2131886082), the widest step in
	 * the Lc base series.
	 */
	public static final int stringResLcC = 2131886113;
	public static final int stringResLcC0 = 2131886196;
	public static final int stringResLcC1 = 2131886359;
	public static final int stringResLcC2 = 2131886431;
	public static final int stringResLcC3 = 2131886650;
	public static final int stringResLcC4 = 2131886792;
	public static final int stringResLcC5 = 2131886892;
	public static final int stringResLcD = 2131886114;
	public static final int stringResLcD0 = 2131886197;
	public static final int stringResLcD1 = 2131886360;
	public static final int stringResLcD2 = 2131886434;
	public static final int stringResLcD3 = 2131886651;
	public static final int stringResLcD4 = 2131886793;
	public static final int stringResLcD5 = 2131886893;
	public static final int stringResLcE = 2131886116;
	public static final int stringResLcE0 = 2131886198;
	public static final int stringResLcE1 = 2131886362;
	public static final int stringResLcE2 = 2131886437;
	public static final int stringResLcE3 = 2131886652;
	public static final int stringResLcE4 = 2131886795;
	public static final int stringResLcE5 = 2131886894;
	public static final int stringResLcF = 2131886117;
	public static final int stringResLcF0 = 2131886200;
	public static final int stringResLcF1 = 2131886363;
	public static final int stringResLcF2 = 2131886440;
	public static final int stringResLcF3 = 2131886653;
	public static final int stringResLcF4 = 2131886797;
	public static final int stringResLcF5 = 2131886895;
	public static final int stringResLcG = 2131886118;
	public static final int stringResLcG0 = 2131886204;
	public static final int stringResLcG1 = 2131886364;
	public static final int stringResLcG2 = 2131886443;
	public static final int stringResLcG3 = 2131886654;
	public static final int stringResLcG4 = 2131886800;
	public static final int stringResLcG5 = 2131886896;
	public static final int stringResLcH = 2131886120;
	public static final int stringResLcH0 = 2131886205;
	public static final int stringResLcH1 = 2131886365;
	public static final int stringResLcH2 = 2131886444;
	public static final int stringResLcH3 = 2131886656;
	public static final int stringResLcH4 = 2131886801;
	public static final int stringResLcH5 = 2131886897;
	public static final int stringResLcI = 2131886121;
	public static final int stringResLcI0 = 2131886206;
	public static final int stringResLcI1 = 2131886366;
	public static final int stringResLcI2 = 2131886448;
	public static final int stringResLcI3 = 2131886657;
	public static final int stringResLcI4 = 2131886803;
	public static final int stringResLcI5 = 2131886899;
	public static final int stringResLcJ = 2131886122;
	public static final int stringResLcJ0 = 2131886207;
	public static final int stringResLcJ1 = 2131886367;
	public static final int stringResLcJ2 = 2131886449;
	public static final int stringResLcJ3 = 2131886659;
	public static final int stringResLcJ4 = 2131886806;
	public static final int stringResLcJ5 = 2131886900;
	/**
	 * From stringResLcK onward no constant has the 5 suffix. That series ends at stringResLcJ5.
	 */
	public static final int stringResLcK = 2131886124;
	public static final int stringResLcK0 = 2131886208;
	public static final int stringResLcK1 = 2131886368;
	public static final int stringResLcK2 = 2131886457;
	public static final int stringResLcK3 = 2131886662;
	public static final int stringResLcK4 = 2131886810;
	/**
	 * stringResLcL is 5 above stringResLcK.
	 */
	public static final int stringResLcL = 2131886129;
	public static final int stringResLcL0 = 2131886209;
	public static final int stringResLcL1 = 2131886369;
	public static final int stringResLcL2 = 2131886459;
	public static final int stringResLcL3 = 2131886663;
	public static final int stringResLcL4 = 2131886812;
	public static final int stringResLcM = 2131886130;
	public static final int stringResLcM0 = 2131886210;
	public static final int stringResLcM1 = 2131886370;
	public static final int stringResLcM2 = 2131886460;
	public static final int stringResLcM3 = 2131886664;
	public static final int stringResLcM4 = 2131886813;
	public static final int stringResLcN = 2131886132;
	public static final int stringResLcN0 = 2131886218;
	public static final int stringResLcN1 = 2131886372;
	public static final int stringResLcN2 = 2131886461;
	public static final int stringResLcN3 = 2131886665;
	public static final int stringResLcN4 = 2131886814;
	public static final int stringResLcO = 2131886133;
	public static final int stringResLcO0 = 2131886219;
	public static final int stringResLcO1 = 2131886373;
	public static final int stringResLcO2 = 2131886462;
	public static final int stringResLcO3 = 2131886667;
	public static final int stringResLcO4 = 2131886815;
	public static final int stringResLcP = 2131886134;
	public static final int stringResLcP0 = 2131886221;
	public static final int stringResLcP1 = 2131886375;
	public static final int stringResLcP2 = 2131886463;
	public static final int stringResLcP3 = 2131886675;
	public static final int stringResLcP4 = 2131886816;
	public static final int stringResLcQ = 2131886135;
	public static final int stringResLcQ0 = 2131886222;
	public static final int stringResLcQ1 = 2131886378;
	public static final int stringResLcQ2 = 2131886464;
	public static final int stringResLcQ3 = 2131886678;
	public static final int stringResLcQ4 = 2131886817;
	public static final int stringResLcR = 2131886136;
	public static final int stringResLcR0 = 2131886223;
	public static final int stringResLcR1 = 2131886379;
	public static final int stringResLcR2 = 2131886467;
	/**
	 * stringResLcR3 is 29 above stringResLcQ3 (2131886707 against 2131886678).
	 */
	public static final int stringResLcR3 = 2131886707;
	public static final int stringResLcR4 = 2131886818;
	public static final int stringResLcS = 2131886137;
	public static final int stringResLcS0 = 2131886224;
	public static final int stringResLcS1 = 2131886380;
	public static final int stringResLcS2 = 2131886468;
	public static final int stringResLcS3 = 2131886708;
	public static final int stringResLcS4 = 2131886819;
	public static final int stringResLcT = 2131886139;
	public static final int stringResLcT0 = 2131886231;
	public static final int stringResLcT1 = 2131886381;
	public static final int stringResLcT2 = 2131886473;
	public static final int stringResLcT3 = 2131886709;
	public static final int stringResLcT4 = 2131886820;
	public static final int stringResLcU = 2131886140;
	public static final int stringResLcU0 = 2131886232;
	public static final int stringResLcU1 = 2131886382;
	public static final int stringResLcU2 = 2131886478;
	public static final int stringResLcU3 = 2131886710;
	public static final int stringResLcU4 = 2131886822;
	public static final int stringResLcV = 2131886141;
	/**
	 * stringResLcV0 is 41 above stringResLcU0 (2131886273 against 2131886232).
	 */
	public static final int stringResLcV0 = 2131886273;
	public static final int stringResLcV1 = 2131886386;
	public static final int stringResLcV2 = 2131886484;
	public static final int stringResLcV3 = 2131886712;
	public static final int stringResLcV4 = 2131886823;
	public static final int stringResLcW = 2131886142;
	public static final int stringResLcW0 = 2131886274;
	public static final int stringResLcW1 = 2131886387;
	public static final int stringResLcW2 = 2131886485;
	public static final int stringResLcW3 = 2131886713;
	public static final int stringResLcW4 = 2131886825;
	public static final int stringResLcX = 2131886143;
	public static final int stringResLcX0 = 2131886278;
	public static final int stringResLcX1 = 2131886389;
	public static final int stringResLcX2 = 2131886486;
	public static final int stringResLcX3 = 2131886716;
	public static final int stringResLcX4 = 2131886826;
	public static final int stringResLcY = 2131886144;
	public static final int stringResLcY0 = 2131886284;
	public static final int stringResLcY1 = 2131886391;
	public static final int stringResLcY2 = 2131886492;
	public static final int stringResLcY3 = 2131886726;
	public static final int stringResLcY4 = 2131886828;
	public static final int stringResLcZ = 2131886145;
	public static final int stringResLcZ0 = 2131886285;
	public static final int stringResLcZ1 = 2131886392;
	public static final int stringResLcZ2 = 2131886493;
	public static final int stringResLcZ3 = 2131886730;
	public static final int stringResLcZ4 = 2131886831;
}
