/*
 * Holds int result codes grouped in hundreds-based runs, from 101 up to 1101. The constants are
 * compiled into callers, so a changed value needs callers recompiled too. Each field name repeats
 * its value, so the two must be kept in step. The class is final and defines no methods, so it
 * only serves as a place to name these numbers.
 */
package org.velreren.video.module.result;

public final class ResultCodes {
    /**
     * Fields from several runs are interleaved, so declaration order follows no numeric sequence.
     * Find a value by its number, not by its position in the file.
     */
    public static final int RESULT_222 = 222;
    public static final int RESULT_631 = 631;
    public static final int RESULT_830 = 830;
    public static final int RESULT_223 = 223;
    public static final int RESULT_632 = 632;
    public static final int RESULT_831 = 831;
    public static final int RESULT_224 = 224;
    public static final int RESULT_633 = 633;
    public static final int RESULT_832 = 832;
    public static final int RESULT_225 = 225;
    public static final int RESULT_634 = 634;
    public static final int RESULT_833 = 833;
    public static final int RESULT_226 = 226;
    public static final int RESULT_635 = 635;
    public static final int RESULT_834 = 834;
    public static final int RESULT_227 = 227;
    public static final int RESULT_636 = 636;
    public static final int RESULT_835 = 835;
    public static final int RESULT_228 = 228;
    /**
     * The 700 run is complete from 700 to 716.
     */
    public static final int RESULT_700 = 700;
    public static final int RESULT_836 = 836;
    public static final int RESULT_229 = 229;
    public static final int RESULT_701 = 701;
    public static final int RESULT_837 = 837;
    public static final int RESULT_230 = 230;
    public static final int RESULT_702 = 702;
    public static final int RESULT_838 = 838;
    public static final int RESULT_231 = 231;
    public static final int RESULT_703 = 703;
    public static final int RESULT_839 = 839;
    public static final int RESULT_232 = 232;
    public static final int RESULT_704 = 704;
    public static final int RESULT_840 = 840;
    public static final int RESULT_233 = 233;
    public static final int RESULT_705 = 705;
    public static final int RESULT_841 = 841;
    public static final int RESULT_234 = 234;
    public static final int RESULT_706 = 706;
    public static final int RESULT_842 = 842;
    public static final int RESULT_235 = 235;
    public static final int RESULT_707 = 707;
    public static final int RESULT_843 = 843;
    /**
     * 500 stands alone, and the next code is 506, so 501 to 505 have no constant. The run then
     * continues from 506 through 516.
     */
    public static final int RESULT_500 = 500;
    public static final int RESULT_708 = 708;
    /**
     * 900 is the only code between 843 and 1000.
     */
    public static final int RESULT_900 = 900;
    public static final int RESULT_506 = 506;
    public static final int RESULT_709 = 709;
    /**
     * 1000 is followed by 1002, so 1001 is not defined. The run then continues through 1010.
     */
    public static final int RESULT_1000 = 1000;
    public static final int RESULT_507 = 507;
    public static final int RESULT_710 = 710;
    public static final int RESULT_1002 = 1002;
    public static final int RESULT_508 = 508;
    public static final int RESULT_711 = 711;
    public static final int RESULT_1003 = 1003;
    public static final int RESULT_509 = 509;
    public static final int RESULT_712 = 712;
    public static final int RESULT_1004 = 1004;
    public static final int RESULT_510 = 510;
    public static final int RESULT_713 = 713;
    public static final int RESULT_1005 = 1005;
    public static final int RESULT_511 = 511;
    public static final int RESULT_714 = 714;
    public static final int RESULT_1006 = 1006;
    public static final int RESULT_512 = 512;
    public static final int RESULT_715 = 715;
    public static final int RESULT_1007 = 1007;
    public static final int RESULT_513 = 513;
    public static final int RESULT_716 = 716;
    public static final int RESULT_1008 = 1008;
    public static final int RESULT_514 = 514;
    /**
     * The 800 run starts at 801 and continues without a gap up to 843.
     */
    public static final int RESULT_801 = 801;
    public static final int RESULT_1009 = 1009;
    public static final int RESULT_515 = 515;
    public static final int RESULT_802 = 802;
    public static final int RESULT_1010 = 1010;
    public static final int RESULT_516 = 516;
    public static final int RESULT_803 = 803;
    /**
     * 1101 is the highest result code and stands apart from the 1000 run.
     */
    public static final int RESULT_1101 = 1101;
    /**
     * The 100 run covers 101 to 108 but skips 104.
     */
    public static final int RESULT_101 = 101;
    /**
     * 601 stands alone, and the run resumes at 606 and continues through 636, so 602 to 605 are
     * missing.
     */
    public static final int RESULT_601 = 601;
    public static final int RESULT_804 = 804;
    public static final int RESULT_102 = 102;
    public static final int RESULT_606 = 606;
    public static final int RESULT_805 = 805;
    public static final int RESULT_103 = 103;
    public static final int RESULT_607 = 607;
    public static final int RESULT_806 = 806;
    public static final int RESULT_105 = 105;
    public static final int RESULT_608 = 608;
    public static final int RESULT_807 = 807;
    public static final int RESULT_106 = 106;
    public static final int RESULT_609 = 609;
    public static final int RESULT_808 = 808;
    public static final int RESULT_107 = 107;
    public static final int RESULT_610 = 610;
    public static final int RESULT_809 = 809;
    public static final int RESULT_108 = 108;
    public static final int RESULT_611 = 611;
    public static final int RESULT_810 = 810;
    /**
     * The 200 run covers 201 to 235 but skips 210 and 216.
     */
    public static final int RESULT_201 = 201;
    public static final int RESULT_612 = 612;
    public static final int RESULT_811 = 811;
    public static final int RESULT_202 = 202;
    public static final int RESULT_613 = 613;
    public static final int RESULT_812 = 812;
    public static final int RESULT_203 = 203;
    public static final int RESULT_614 = 614;
    public static final int RESULT_813 = 813;
    public static final int RESULT_204 = 204;
    public static final int RESULT_615 = 615;
    public static final int RESULT_814 = 814;
    public static final int RESULT_205 = 205;
    public static final int RESULT_616 = 616;
    public static final int RESULT_815 = 815;
    public static final int RESULT_206 = 206;
    public static final int RESULT_617 = 617;
    public static final int RESULT_816 = 816;
    public static final int RESULT_207 = 207;
    public static final int RESULT_618 = 618;
    public static final int RESULT_817 = 817;
    public static final int RESULT_208 = 208;
    public static final int RESULT_619 = 619;
    public static final int RESULT_818 = 818;
    public static final int RESULT_209 = 209;
    public static final int RESULT_620 = 620;
    public static final int RESULT_819 = 819;
    public static final int RESULT_211 = 211;
    public static final int RESULT_621 = 621;
    public static final int RESULT_820 = 820;
    public static final int RESULT_212 = 212;
    public static final int RESULT_622 = 622;
    public static final int RESULT_821 = 821;
    public static final int RESULT_213 = 213;
    public static final int RESULT_623 = 623;
    public static final int RESULT_822 = 822;
    public static final int RESULT_214 = 214;
    public static final int RESULT_624 = 624;
    public static final int RESULT_823 = 823;
    public static final int RESULT_215 = 215;
    public static final int RESULT_625 = 625;
    public static final int RESULT_824 = 824;
    public static final int RESULT_217 = 217;
    public static final int RESULT_626 = 626;
    public static final int RESULT_825 = 825;
    public static final int RESULT_218 = 218;
    public static final int RESULT_627 = 627;
    public static final int RESULT_826 = 826;
    public static final int RESULT_219 = 219;
    public static final int RESULT_628 = 628;
    public static final int RESULT_827 = 827;
    public static final int RESULT_220 = 220;
    public static final int RESULT_629 = 629;
    public static final int RESULT_828 = 828;
    public static final int RESULT_221 = 221;
    public static final int RESULT_630 = 630;
    public static final int RESULT_829 = 829;
}
