/*
 * Lists int codes that feature modules and the SDK pass to each other, in two banner-marked
 * groups. The first holds module jump targets 500 to 552 interleaved with 100 to 107, and the
 * second app-market codes 1533 to 1546. It does not extend BaseCodes, so no inherited names reach
 * it. Its numbers still coincide with BaseCodes 100 to 104 and with ExtendedCodesB 500 to 544, so
 * an int alone does not show which table it came from. Each field is a constant whose literal
 * equals its name's suffix.
 */
package org.velreren.video.module.constants;

/**
 * Description: 功能模块和sdk之间的一些通信接口常量
 */
public final class ModuleCodes {
    /*************************  相关联模块跳转 ***********************************/
    public final static int CODE_500 = 500;
    /**
     * CODE_501 to CODE_518 have no descriptions and follow CODE_500 without gaps, so every number
     * from 500 to 518 is declared.
     */
    public final static int CODE_501 = 501;
    public final static int CODE_502 = 502;
    public final static int CODE_503 = 503;
    public final static int CODE_504 = 504;
    public final static int CODE_505 = 505;
    public final static int CODE_506 = 506;
    public final static int CODE_507 = 507;
    public final static int CODE_508 = 508;
    public final static int CODE_509 = 509;
    public final static int CODE_510 = 510;
    public final static int CODE_511 = 511;
    public final static int CODE_512 = 512;
    public final static int CODE_513 = 513;
    public final static int CODE_514 = 514;
    public final static int CODE_515 = 515;
    public final static int CODE_516 = 516;
    public final static int CODE_517 = 517;
    /**
     * Ends the consecutive run; the documented codes resume at 520, and no field here equals 519.
     */
    public final static int CODE_518 = 518;
    /**
     * 表示弹幕跳转
     */
    public final static int CODE_520 = 520;
    /**
     * 免流参数
     */
    public final static int CODE_521 = 521;
    /**
     * 未登录，跳转登录页
     */
    public final static int CODE_522 = 522;
    /**
     * 悬浮窗
     */
    public final static int CODE_523 = 523;
    /**
     * 活动页，免流跳转
     */
    public final static int CODE_524 = 524;
    /**
     * 活动页，登录跳转
     */
    public final static int CODE_525 = 525;
    /**
     * 活动页，会员营业厅暂停播放广告
     */
    public final static int CODE_526 = 526;
    /**
     * 我的页
     */
    public final static int CODE_527 = 527;
    /**
     * 投屏界面开VIP
     */
    public final static int CODE_528 = 528;
    /**
     * 开VIP免流界面，查看影视VIP特权
     */
    public final static int CODE_529 = 529;
    /**
     * 活动页，开会员按钮跳转
     */
    public final static int CODE_530 = 530;
    /**
     * 播放中跳转到下载页
     */
    public final static int CODE_531 = 531;
    /**
     * 中频点，大参数，登录页
     */
    public final static int CODE_532 = 532;
    /**
     * 中频点，大参数，搜索页
     */
    public final static int CODE_533 = 533;
    /**
     * 中频点，大参数，上传弹幕页
     */
    public final static int CODE_534 = 534;
    /**
     * 中频点，大参数，编辑页
     */
    public final static int CODE_535 = 535;
    /**
     * 中频点，大参数，系统设置页
     */
    public final static int CODE_536 = 536;
    /**
     * 中频点，大参数，滤镜页
     */
    public final static int CODE_537 = 537;
    /**
     * 中频点，大参数，分享页
     */
    public final static int CODE_538 = 538;
    /**
     * 中频点，大参数，活动页
     */
    public final static int CODE_539 = 539;
    /**
     * 中频点，大参数，热点话题
     */
    public final static int CODE_540 = 540;
    /**
     * 中频点，大参数，活动页，存储方式作为接口参数
     */
    public final static int CODE_541 = 541;
    /**
     * 中频点，大参数，扫描付款码页面
     */
    public final static int CODE_542 = 542;
    /**
     * 中频点，大参数，详情页
     */
    public final static int CODE_543 = 543;
    /**
     * 中频点，大参数，竖向换台
     */
    public final static int CODE_544 = 544;
    /**
     * From here the lines alternate 100 to 107 with 545 to 552, none documented; the comment above
     * CODE_544 covers that field only.
     */
    public final static int CODE_100 = 100;
    public final static int CODE_545 = 545;
    public final static int CODE_101 = 101;
    public final static int CODE_546 = 546;
    public final static int CODE_102 = 102;
    public final static int CODE_547 = 547;
    public final static int CODE_103 = 103;
    public final static int CODE_548 = 548;
    public final static int CODE_104 = 104;
    public final static int CODE_549 = 549;
    public final static int CODE_105 = 105;
    public final static int CODE_550 = 550;
    public final static int CODE_106 = 106;
    public final static int CODE_551 = 551;
    public final static int CODE_107 = 107;
    public final static int CODE_552 = 552;

    /*************************  相关联模块跳转 ***********************************/

    /*************************以下是应用市场所用**************************************/
    public final static int CODE_1533 = 1533;
    /**
     * CODE_1534 to CODE_1546 follow CODE_1533 one by one, so each number from 1533 to 1546 is
     * declared once.
     */
    public final static int CODE_1534 = 1534;
    public final static int CODE_1535 = 1535;
    public final static int CODE_1536 = 1536;
    public final static int CODE_1537 = 1537;
    public final static int CODE_1538 = 1538;
    public final static int CODE_1539 = 1539;
    public final static int CODE_1540 = 1540;
    public final static int CODE_1541 = 1541;
    public final static int CODE_1542 = 1542;
    public final static int CODE_1543 = 1543;
    public final static int CODE_1544 = 1544;
    public final static int CODE_1545 = 1545;
    /**
     * The highest code in this table.
     */
    public final static int CODE_1546 = 1546;
    /*************************以上是应用市场所用**************************************/
}
