/*
 * Holds 95 compile-time int constants, each named after its own value, covering every integer from
 * 4097 through 4191 with no gaps; the class has no methods or state. Each field is static final
 * with a literal initializer, so Java inlines the value into any class that reads it, and a
 * changed number takes effect only after that code is recompiled.
 */
package com.iqiyi.webcontainer.cons;

/**
 * A field's name always repeats its value, so a renumbered constant must also be renamed or its
 * name will mislead every caller.
 */
public class EventCodes {

    /**
     * Each row takes a base value from 4097 to 4122 in the second column and adds 26, 52 and 78
     * for the others; this first row holds 4123, 4097, 4149 and 4175, since 4097 + 26 = 4123, 4097
     * + 52 = 4149 and 4097 + 78 = 4175.
     */
    public static final int EVENT_4123 = 4123;
    public static final int EVENT_4097 = 4097;
    public static final int EVENT_4149 = 4149;
    public static final int EVENT_4175 = 4175;

    public static final int EVENT_4124 = 4124;
    public static final int EVENT_4098 = 4098;
    public static final int EVENT_4150 = 4150;
    public static final int EVENT_4176 = 4176;

    public static final int EVENT_4125 = 4125;
    public static final int EVENT_4099 = 4099;
    public static final int EVENT_4151 = 4151;
    public static final int EVENT_4177 = 4177;

    public static final int EVENT_4126 = 4126;
    public static final int EVENT_4100 = 4100;
    public static final int EVENT_4152 = 4152;
    public static final int EVENT_4178 = 4178;

    public static final int EVENT_4127 = 4127;
    public static final int EVENT_4101 = 4101;
    public static final int EVENT_4153 = 4153;
    public static final int EVENT_4179 = 4179;

    public static final int EVENT_4128 = 4128;
    public static final int EVENT_4102 = 4102;
    public static final int EVENT_4154 = 4154;
    /**
     * Marked deprecated, so code that still reads EVENT_4180 gets a compiler warning; the value
     * stays defined and is still inlined where used.
     */
    @Deprecated
    public static final int EVENT_4180 = 4180;

    public static final int EVENT_4129 = 4129;
    public static final int EVENT_4103 = 4103;
    public static final int EVENT_4155 = 4155;
    public static final int EVENT_4181 = 4181;

    public static final int EVENT_4130 = 4130;
    public static final int EVENT_4104 = 4104;
    public static final int EVENT_4156 = 4156;
    public static final int EVENT_4182 = 4182;

    public static final int EVENT_4131 = 4131;
    public static final int EVENT_4105 = 4105;
    public static final int EVENT_4157 = 4157;
    public static final int EVENT_4183 = 4183;

    public static final int EVENT_4132 = 4132;
    public static final int EVENT_4106 = 4106;
    public static final int EVENT_4158 = 4158;
    public static final int EVENT_4184 = 4184;

    public static final int EVENT_4133 = 4133;
    public static final int EVENT_4107 = 4107;
    public static final int EVENT_4159 = 4159;
    public static final int EVENT_4185 = 4185;

    public static final int EVENT_4134 = 4134;
    public static final int EVENT_4108 = 4108;
    public static final int EVENT_4160 = 4160;
    public static final int EVENT_4186 = 4186;

    public static final int EVENT_4135 = 4135;
    public static final int EVENT_4109 = 4109;
    public static final int EVENT_4161 = 4161;
    public static final int EVENT_4187 = 4187;

    public static final int EVENT_4136 = 4136;
    public static final int EVENT_4110 = 4110;
    public static final int EVENT_4162 = 4162;
    public static final int EVENT_4188 = 4188;

    public static final int EVENT_4137 = 4137;
    public static final int EVENT_4111 = 4111;
    public static final int EVENT_4163 = 4163;
    public static final int EVENT_4189 = 4189;

    public static final int EVENT_4138 = 4138;
    public static final int EVENT_4112 = 4112;
    public static final int EVENT_4164 = 4164;
    public static final int EVENT_4190 = 4190;

    public static final int EVENT_4139 = 4139;
    public static final int EVENT_4113 = 4113;
    public static final int EVENT_4165 = 4165;
    public static final int EVENT_4191 = 4191;

    /**
     * From here rows have three members: the fourth column ended at 4191, which is base 4113 plus
     * 78, so bases 4114 through 4122 have no plus-78 partner.
     */
    public static final int EVENT_4140 = 4140;
    public static final int EVENT_4114 = 4114;
    public static final int EVENT_4166 = 4166;

    public static final int EVENT_4141 = 4141;
    public static final int EVENT_4115 = 4115;
    public static final int EVENT_4167 = 4167;

    public static final int EVENT_4142 = 4142;
    public static final int EVENT_4116 = 4116;
    public static final int EVENT_4168 = 4168;

    public static final int EVENT_4143 = 4143;
    public static final int EVENT_4117 = 4117;
    public static final int EVENT_4169 = 4169;

    public static final int EVENT_4144 = 4144;
    public static final int EVENT_4118 = 4118;
    public static final int EVENT_4170 = 4170;

    public static final int EVENT_4145 = 4145;
    public static final int EVENT_4119 = 4119;
    public static final int EVENT_4171 = 4171;

    public static final int EVENT_4146 = 4146;
    public static final int EVENT_4120 = 4120;
    public static final int EVENT_4172 = 4172;

    public static final int EVENT_4147 = 4147;
    public static final int EVENT_4121 = 4121;
    public static final int EVENT_4173 = 4173;

    /**
     * The last row, base 4122, closes the remaining columns at 4122, 4148 and 4174.
     */
    public static final int EVENT_4148 = 4148;
    public static final int EVENT_4122 = 4122;
    public static final int EVENT_4174 = 4174;
}
