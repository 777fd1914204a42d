/*
 * Paints the card-table screen onto an Android Canvas and maps touch points back to buttons and to
 * the local player's cards. SetCanPaint must run first with the canvas bounds, because it fills in
 * the card sizes, seat anchor points and button rectangles that InitCardsImages later scales every
 * bitmap to. Each Paint call pulls the hand and the per-group counts from the global
 * MainUI.uiinstance through ReadBase. It then draws the background, all hands, and a layer chosen
 * by the numeric state from GetState. PutDown records the pressed button in m_downButton, and
 * PutUp clears it and either fires that button's action or toggles a hand position in m_lstSel;
 * those positions are drawn raised and copied out by ReadSelCardToSelList.
 */
package com.lemon.play.supertractor;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

//画牌的实现类
public class CardPanelPaint {

    // ////////////////////////////////////////////////////////////
    // 四方向坐标
    public int m_left, m_top, m_right, m_bottom;

    /**
     * Raw right and bottom values passed to SetCanPaint, without margins; they serve as the
     * full-screen size when scaling the background, which is drawn at 0,0.
     */
    public int m_yright, m_ybottom; // 屏幕的宽高
    /**
     * Set in SetCanPaint from the whole canvas width and height; every face-up card bitmap is
     * scaled to this size, including cards shown for other seats.
     */
    public int m_cardWidth, m_cardHeight;// 本家的牌每张牌的宽高
    /**
     * Three quarters of the own-card size; used for the card back, the marker image and several
     * offsets.
     */
    public int m_littleWidth, m_littleHeight;// 其它家牌每张牌的宽高

    /**
     * Subtracted from y for any hand position found in m_lstSel; fixed at 15 pixels and not scaled
     * with the screen.
     */
    int m_SelHeight;// 选中点中后牌升起的高度

    // 底部坐标
    int m_selfPokersLeftDown;
    /**
     * Top edge of the lower own-hand row, recomputed on every PaintBase call.
     */
    int m_selfPokersTopDown;
    /**
     * Left edge and step of the lower row are rewritten by PaintBase and then read by PutUp, so a
     * tap is tested against the layout of the last frame painted.
     */
    int m_selfPokersSkipDown;

    // 顶部坐标
    int m_selfPokersLeftUp;
    /**
     * Top edge of the upper own-hand row, 1.7 card heights above m_bottom; set both in SetCanPaint
     * and in PaintBase.
     */
    int m_selfPokersTopUp;
    /**
     * Left edge and step of the upper row, valid only when m_viewTopCount is above zero.
     */
    int m_selfPokersSkipUp;

    // 顶部牌和底部牌数目
    int m_viewTopCount;// 在屏幕顶部显示的牌
    int m_viewBottomCount;// 在屏幕底部显示的牌

    /**
     * Number of valid leading entries in m_selCards, set by ReadSelCardToSelList.
     */
    int m_selCardCount;

    // 各个家的亮主牌和出牌坐标
    public Point m_LightPoint[];
    /**
     * Each ChuPoint x is a centre line; callers subtract half the width of the card spread before
     * drawing.
     */
    public Point m_ChuPoint[];

    /**
     * Top-left corners of three action buttons; all three share the size in m_pbtnChuSize for both
     * drawing and hit tests.
     */
    public Point m_pbtnChu;
    public Point m_pbtnChuSize;
    public Point m_pbtnBack;
    public Point m_pbtnKou;

    // 反主按钮坐标
    public Point m_pbtnLights[];
    public Point m_pbtnLightSize;

    // 最大牌数
    final int MAX_CARD_COUNT = 20;
    final byte FREE_NONE = 0x00;

    // 小牌宽高
    final int CARD_WIDTH = 104;
    final int CARD_HEIGHT = 145;

    // 最小差值
    public int minCha = 2;

    /**
     * -1 means no button is held; 0 to 5 are the light buttons, 6 the back button, 7 the play
     * button and 8 the kou button. PutDown sets it, PutUp resets it, and Paint reads it to choose
     * the pressed image.
     */
    int m_downButton = -1;// 正在被按下的按键

    /**
     * Shared text paint for PaintUpView, PaintViewLight and PaintMessage; each of them sets
     * colour, size or bold state before drawing, so these settings carry over between calls.
     */
    public Paint pgpaint; // 图片画笔
    /**
     * White, bold, stroked text paint used only for the score line in PaintBase; its size of 30 is
     * replaced on every frame by a size based on card height.
     */
    public Paint paint; // 字符画笔

    /**
     * Card codes of the local hand, filled by GetCards in ReadBase; GetImgIndex turns each code
     * into a bitmap index.
     */
    byte[] m_Cards; // 当前自家的牌
    /**
     * Entries 0 to 3 are summed as prefix totals by ComputeTopBottomCount to decide where the hand
     * splits into two rows.
     */
    int[] m_CardCounts; // 各家牌数
    /**
     * Filled by GetDiCards; Paint draws only the first eight entries.
     */
    byte[] m_DiCards;// 底牌
    /**
     * One scratch buffer reused for every seat by PaintCurChu and PaintBakCurChu, so its contents
     * are only good until the next call that fills it.
     */
    byte[] m_chuCards;// 各家出牌
    /**
     * Holds positions in m_Cards, not card codes, in the order they were tapped; CheckSelIndex
     * adds or removes them.
     */
    ArrayList<Integer> m_lstSel;
    /**
     * Holds at most 25 card codes copied from m_Cards by ReadSelCardToSelList.
     */
    byte[] m_selCards;// 被选中的牌

    /**
     * Allocates every array and Point up front so SetCanPaint can write coordinates straight into
     * them; the bitmap slots stay null until InitCardsImages loads them.
     */
    public CardPanelPaint() {
        // 创建画笔
        pgpaint = new Paint();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(30);

        // 初始化数组
        m_Cards = new byte[36];
        m_CardCounts = new int[5];

        m_DiCards = new byte[10];
        m_chuCards = new byte[25];

        int i;
        // 54 slots, one for each index that GetImgIndex can return and that PaintACard draws.
        bmpAllCards = new Bitmap[54];
        bmpUps = new Bitmap[4];
        bmpHuas = new Bitmap[6];
        bmpHuaBtns1 = new Bitmap[6];
        bmpHuaBtns2 = new Bitmap[6];
        bmpHuaBtns3 = new Bitmap[6];

        m_LightPoint = new Point[4];
        m_ChuPoint = new Point[4];

        // Every seat gets its own Point objects, which SetCanPaint then fills in place.
        for (i = 0; i < 4; i++) {
            m_LightPoint[i] = new Point();
            m_ChuPoint[i] = new Point();
        }

        m_pbtnChu = new Point();
        m_pbtnChuSize = new Point();
        m_pbtnBack = new Point();
        m_pbtnKou = new Point();

        // 反主按钮坐标
        m_pbtnLights = new Point[6];
        m_pbtnLightSize = new Point();
        for (i = 0; i < 6; i++) {
            m_pbtnLights[i] = new Point();
        }

        // Initial capacity of 32 is only a sizing hint; the list grows if more positions are
        // added.
        m_lstSel = new ArrayList<Integer>(32);
        m_selCards = new byte[25];
    }

    // 设置画布的坐标
    void SetCanPaint(int ileft, int itop, int iright, int ibottom) {
        // Worked example used below: a canvas from 0,0 to 1280,720.
        m_yright = iright;
        m_ybottom = ibottom;

        // 外边框留空不绘制
        int iMid = (iright - ileft) / 160;

        m_left = ileft + iMid * 3;
        m_top = itop + iMid * 3 / 2;
        m_right = iright - iMid * 3;
        m_bottom = ibottom - iMid;

        // 计算自家的牌的宽度
        m_cardWidth = (iright - ileft) * 10 / 95;
        m_cardHeight = (ibottom - itop) * 10 / 52;

        m_SelHeight = 15;

        // Integer three quarters: 138 gives 103 high and 134 gives 100 wide.
        m_littleHeight = m_cardHeight * 3 / 4;
        m_littleWidth = m_cardWidth * 3 / 4;

        // 设置正常情况下自家牌的坐标
        m_selfPokersTopUp = (int) (m_bottom - 1.7 * m_cardHeight);

        // 设置各家位置的坐标 左上右下 左右竖的,上横的
        // 下
        m_LightPoint[0].x = (m_right - m_left - m_littleWidth) / 2;
        m_LightPoint[0].y = m_selfPokersTopUp - m_cardHeight - 5;

        // 右
        m_LightPoint[1].x = m_right - m_littleWidth * 4;
        // Halfway between the top margin and the own upper row, less one card height: (477 - 12 -
        // 138)/2 + 12 = 175.
        m_LightPoint[1].y = (m_selfPokersTopUp - m_top - m_cardHeight) / 2
                + m_top;

        // 上
        m_LightPoint[2].x = m_LightPoint[0].x;
        // Just below the top seat's row of backs: 12 + 103 + 5 = 120.
        m_LightPoint[2].y = m_top + m_littleHeight + 5;

        // 左
        m_LightPoint[3].x = m_left + m_littleWidth + 5;
        m_LightPoint[3].y = m_LightPoint[1].y;

        // 下
        m_ChuPoint[0].x = (m_right - m_left) / 2;
        m_ChuPoint[0].y = m_LightPoint[0].y;

        // 上
        m_ChuPoint[2].x = m_ChuPoint[0].x;
        m_ChuPoint[2].y = m_LightPoint[2].y;

        // 左右两竖
        int yban = (m_right - m_left - m_littleWidth * 2) / 2;

        // 右
        m_ChuPoint[1].x = m_right - m_littleWidth - yban / 2;
        // Side played cards sit a quarter card height below the side light cards.
        m_ChuPoint[1].y = m_LightPoint[1].y + m_cardHeight / 4;

        // 左
        m_ChuPoint[3].x = m_left + m_littleWidth + yban / 2;
        m_ChuPoint[3].y = m_LightPoint[3].y + m_cardHeight / 4;

        // 设置按钮坐标
        m_pbtnChuSize.x = (iright - ileft) * 10 / 70;
        m_pbtnChuSize.y = m_pbtnChuSize.x / 2;

        // With these numbers the play button starts at 616 - 182 = 434 and the back button at 434
        // + 182 + 2 = 618, so the pair meets just right of centre. The kou button is centred at
        // 616 - 91 = 525. All three sit at y = 477 - 91 - 10 = 376.
        m_pbtnChu.x = (m_right - m_left) / 2 - m_pbtnChuSize.x * 2 / 2;
        m_pbtnChu.y = m_selfPokersTopUp - m_pbtnChuSize.y - 10;

        m_pbtnBack.x = m_pbtnChu.x + m_pbtnChuSize.x + 2;
        m_pbtnBack.y = m_pbtnChu.y;

        m_pbtnKou.x = (m_right - m_left) / 2 - m_pbtnChuSize.x / 2;
        m_pbtnKou.y = m_pbtnChu.y;

        // 反主
        m_pbtnLightSize.x = m_pbtnChuSize.y * 11 / 10;
        m_pbtnLightSize.y = m_pbtnLightSize.x;

        // 开始位置坐标
        int lightStep = m_pbtnLightSize.y + 5;

        // Six slots of one button plus 5 px are centred. With lightStep 105 and a half width of 616,
        // firstx is 301.
        int firstx = (m_right - m_left) / 2 - lightStep * 6 / 2;

        for (int i = 0; i < 6; i++) {
            m_pbtnLights[i].x = lightStep * i + firstx;
            // Same row as the action buttons, so the light buttons and the action buttons share
            // one strip above the hand.
            m_pbtnLights[i].y = m_selfPokersTopUp - m_pbtnChuSize.y - 10;
        }

        // 调整反主按钮对应的下面图片
        m_LightPoint[0].y = m_pbtnLights[0].y - m_cardHeight - 2;

        // 出牌按钮也调整
        m_ChuPoint[0].y = m_selfPokersTopUp - m_cardHeight - 5;
    }

    /**
     * Scaled to m_yright by m_ybottom, so it must be loaded after SetCanPaint.
     */
    Bitmap bitmapbk;// 背景图片
    /**
     * Indexed by the value GetImgIndex returns; the three *_0 loaders fill the same 54 slots from
     * different asset sets.
     */
    Bitmap bmpAllCards[]; // 所有的牌
    Bitmap cardBack; // 牌的背面
    Bitmap btnChuPai; // 出牌按钮
    Bitmap btnChuPai_down;// 出牌按钮按下图
    Bitmap btnBack; // 回看按钮
    Bitmap btnBack_down;// 回看按钮按下图
    Bitmap btnKou; // 扣牌按钮
    Bitmap btnKou_down;// 扣牌按钮按下图
    Bitmap bmpDa;// 打标志牌

    // 四个家的标识图片
    Bitmap bmpUps[];

    // 反主的图片
    Bitmap bmpHuas[];// 反主的花
    /**
     * Normal, pressed and unavailable images for each of the six light buttons, chosen in
     * PaintLightButtons.
     */
    Bitmap bmpHuaBtns1[];// 反主的按钮1
    Bitmap bmpHuaBtns2[];// 反主按钮按下图
    Bitmap bmpHuaBtns3[];// 反主按钮不可用图

    // 初始化出牌界面的图片
    public void InitCardsImageChu() {
        // Background chosen by iBgIndex: values 1 to 6 pick their own asset and every other value
        // falls back to b0.
        switch (MainUI.uiinstance.gameLogic.iBgIndex) {
            case 1:
                bitmapbk=CreateFrom("b1.dmt");
                break;
            case 2:
                bitmapbk=CreateFrom("b2.dmt");
                break;
            case 3:
           	 bitmapbk=CreateFrom("b3.dmt");
           	 break;
           case 4:
          	 bitmapbk=CreateFrom("b4.dmt");
          	 break;
           case 5:
          	 bitmapbk=CreateFrom("b5.dmt");
          	 break;
           case 6:
               bitmapbk=CreateFrom("b6.dmt");
               break;
            default:
                bitmapbk=CreateFrom("b0.dmt");
                break;
        }

        // 缩放bk
        bitmapbk = Bitmap.createScaledBitmap(bitmapbk, m_yright, m_ybottom, true);
    }

    //小牌的牌面
    public void InitSmallImages_0(){
    	// Fills slots in groups of four that share the number in the file name, ordered 2 through
    	// 13 and then 1, with slots 52 and 53 from two files used by all three sets. The images
    	// load at their native size; ChangeBitmap_0 scales them.
    	this.bmpAllCards[ 0]=CreateFrom("s2s.dmt");
        this.bmpAllCards[ 1]=CreateFrom("h2s.dmt");
        this.bmpAllCards[ 2]=CreateFrom("c2s.dmt");
        this.bmpAllCards[ 3]=CreateFrom("d2s.dmt");

        this.bmpAllCards[ 4]=CreateFrom("s3s.dmt");
        this.bmpAllCards[ 5]=CreateFrom("h3s.dmt");
        this.bmpAllCards[ 6]=CreateFrom("c3s.dmt");
        this.bmpAllCards[ 7]=CreateFrom("d3s.dmt");

        this.bmpAllCards[ 8]=CreateFrom("s4s.dmt");
        this.bmpAllCards[ 9]=CreateFrom("h4s.dmt");
        this.bmpAllCards[10]=CreateFrom("c4s.dmt");
        this.bmpAllCards[11]=CreateFrom("d4s.dmt");

        this.bmpAllCards[12]=CreateFrom("s5s.dmt");
        this.bmpAllCards[13]=CreateFrom("h5s.dmt");
        this.bmpAllCards[14]=CreateFrom("c5s.dmt");
        this.bmpAllCards[15]=CreateFrom("d5s.dmt");

        this.bmpAllCards[16]=CreateFrom("s6s.dmt");
        this.bmpAllCards[17]=CreateFrom("h6s.dmt");
        this.bmpAllCards[18]=CreateFrom("c6s.dmt");
        this.bmpAllCards[19]=CreateFrom("d6s.dmt");

        this.bmpAllCards[20]=CreateFrom("s7s.dmt");
        this.bmpAllCards[21]=CreateFrom("h7s.dmt");
        this.bmpAllCards[22]=CreateFrom("c7s.dmt");
        this.bmpAllCards[23]=CreateFrom("d7s.dmt");

        this.bmpAllCards[24]=CreateFrom("s8s.dmt");
        this.bmpAllCards[25]=CreateFrom("h8s.dmt");
        this.bmpAllCards[26]=CreateFrom("c8s.dmt");
        this.bmpAllCards[27]=CreateFrom("d8s.dmt");

        this.bmpAllCards[28]=CreateFrom("s9s.dmt");
        this.bmpAllCards[29]=CreateFrom("h9s.dmt");
        this.bmpAllCards[30]=CreateFrom("c9s.dmt");
        this.bmpAllCards[31]=CreateFrom("d9s.dmt");

        this.bmpAllCards[32]=CreateFrom("s10s.dmt");
        this.bmpAllCards[33]=CreateFrom("h10s.dmt");
        this.bmpAllCards[34]=CreateFrom("c10s.dmt");
        this.bmpAllCards[35]=CreateFrom("d10s.dmt");

        this.bmpAllCards[36]=CreateFrom("s11s.dmt");
        this.bmpAllCards[37]=CreateFrom("h11s.dmt");
        this.bmpAllCards[38]=CreateFrom("c11s.dmt");
        this.bmpAllCards[39]=CreateFrom("d11s.dmt");

        this.bmpAllCards[40]=CreateFrom("s12s.dmt");
        this.bmpAllCards[41]=CreateFrom("h12s.dmt");
        this.bmpAllCards[42]=CreateFrom("c12s.dmt");
        this.bmpAllCards[43]=CreateFrom("d12s.dmt");

        this.bmpAllCards[44]=CreateFrom("s13s.dmt");
        this.bmpAllCards[45]=CreateFrom("h13s.dmt");
        this.bmpAllCards[46]=CreateFrom("c13s.dmt");
        this.bmpAllCards[47]=CreateFrom("d13s.dmt");

        this.bmpAllCards[48]=CreateFrom("s1s.dmt");
        this.bmpAllCards[49]=CreateFrom("h1s.dmt");
        this.bmpAllCards[50]=CreateFrom("c1s.dmt");
        this.bmpAllCards[51]=CreateFrom("d1s.dmt");

        this.bmpAllCards[52]=CreateFrom("j1.dmt");
        this.bmpAllCards[53]=CreateFrom("j2.dmt");
    }
    
    //初始化旧的牌面
    public void InitOldImages_0(){
    	// Same slot layout as InitSmallImages_0, with a different file per slot.
    	this.bmpAllCards[ 0]=CreateFrom("xs2.dmt");
        this.bmpAllCards[ 1]=CreateFrom("xh2.dmt");
        this.bmpAllCards[ 2]=CreateFrom("xc2.dmt");
        this.bmpAllCards[ 3]=CreateFrom("xd2.dmt");

        this.bmpAllCards[ 4]=CreateFrom("xs3.dmt");
        this.bmpAllCards[ 5]=CreateFrom("xh3.dmt");
        this.bmpAllCards[ 6]=CreateFrom("xc3.dmt");
        this.bmpAllCards[ 7]=CreateFrom("xd3.dmt");

        this.bmpAllCards[ 8]=CreateFrom("xs4.dmt");
        this.bmpAllCards[ 9]=CreateFrom("xh4.dmt");
        this.bmpAllCards[10]=CreateFrom("xc4.dmt");
        this.bmpAllCards[11]=CreateFrom("xd4.dmt");

        this.bmpAllCards[12]=CreateFrom("xs5.dmt");
        this.bmpAllCards[13]=CreateFrom("xh5.dmt");
        this.bmpAllCards[14]=CreateFrom("xc5.dmt");
        this.bmpAllCards[15]=CreateFrom("xd5.dmt");

        this.bmpAllCards[16]=CreateFrom("xs6.dmt");
        this.bmpAllCards[17]=CreateFrom("xh6.dmt");
        this.bmpAllCards[18]=CreateFrom("xc6.dmt");
        this.bmpAllCards[19]=CreateFrom("xd6.dmt");

        this.bmpAllCards[20]=CreateFrom("xs7.dmt");
        this.bmpAllCards[21]=CreateFrom("xh7.dmt");
        this.bmpAllCards[22]=CreateFrom("xc7.dmt");
        this.bmpAllCards[23]=CreateFrom("xd7.dmt");

        this.bmpAllCards[24]=CreateFrom("xs8.dmt");
        this.bmpAllCards[25]=CreateFrom("xh8.dmt");
        this.bmpAllCards[26]=CreateFrom("xc8.dmt");
        this.bmpAllCards[27]=CreateFrom("xd8.dmt");

        this.bmpAllCards[28]=CreateFrom("xs9.dmt");
        this.bmpAllCards[29]=CreateFrom("xh9.dmt");
        this.bmpAllCards[30]=CreateFrom("xc9.dmt");
        this.bmpAllCards[31]=CreateFrom("xd9.dmt");

        this.bmpAllCards[32]=CreateFrom("xs10.dmt");
        this.bmpAllCards[33]=CreateFrom("xh10.dmt");
        this.bmpAllCards[34]=CreateFrom("xc10.dmt");
        this.bmpAllCards[35]=CreateFrom("xd10.dmt");

        this.bmpAllCards[36]=CreateFrom("xs11.dmt");
        this.bmpAllCards[37]=CreateFrom("xh11.dmt");
        this.bmpAllCards[38]=CreateFrom("xc11.dmt");
        this.bmpAllCards[39]=CreateFrom("xd11.dmt");

        this.bmpAllCards[40]=CreateFrom("xs12.dmt");
        this.bmpAllCards[41]=CreateFrom("xh12.dmt");
        this.bmpAllCards[42]=CreateFrom("xc12.dmt");
        this.bmpAllCards[43]=CreateFrom("xd12.dmt");

        this.bmpAllCards[44]=CreateFrom("xs13.dmt");
        this.bmpAllCards[45]=CreateFrom("xh13.dmt");
        this.bmpAllCards[46]=CreateFrom("xc13.dmt");
        this.bmpAllCards[47]=CreateFrom("xd13.dmt");

        this.bmpAllCards[48]=CreateFrom("xs1.dmt");
        this.bmpAllCards[49]=CreateFrom("xh1.dmt");
        this.bmpAllCards[50]=CreateFrom("xc1.dmt");
        this.bmpAllCards[51]=CreateFrom("xd1.dmt");

        this.bmpAllCards[52]=CreateFrom("j1.dmt");
        this.bmpAllCards[53]=CreateFrom("j2.dmt");
    }
    
    /**
     * Same slot layout again, with four file-name prefixes that each fill one position within
     * every group of four.
     */
    public void InitBigImages_0(){
        this.bmpAllCards[ 0]=CreateFrom("ht2.dmt");
        this.bmpAllCards[ 1]=CreateFrom("redt2.dmt");
        this.bmpAllCards[ 2]=CreateFrom("mh2.dmt");
        this.bmpAllCards[ 3]=CreateFrom("fk2.dmt");

        this.bmpAllCards[ 4]=CreateFrom("ht3.dmt");
        this.bmpAllCards[ 5]=CreateFrom("redt3.dmt");
        this.bmpAllCards[ 6]=CreateFrom("mh3.dmt");
        this.bmpAllCards[ 7]=CreateFrom("fk3.dmt");

        this.bmpAllCards[ 8]=CreateFrom("ht4.dmt");
        this.bmpAllCards[ 9]=CreateFrom("redt4.dmt");
        this.bmpAllCards[10]=CreateFrom("mh4.dmt");
        this.bmpAllCards[11]=CreateFrom("fk4.dmt");

        this.bmpAllCards[12]=CreateFrom("ht5.dmt");
        this.bmpAllCards[13]=CreateFrom("redt5.dmt");
        this.bmpAllCards[14]=CreateFrom("mh5.dmt");
        this.bmpAllCards[15]=CreateFrom("fk5.dmt");

        this.bmpAllCards[16]=CreateFrom("ht6.dmt");
        this.bmpAllCards[17]=CreateFrom("redt6.dmt");
        this.bmpAllCards[18]=CreateFrom("mh6.dmt");
        this.bmpAllCards[19]=CreateFrom("fk6.dmt");

        this.bmpAllCards[20]=CreateFrom("ht7.dmt");
        this.bmpAllCards[21]=CreateFrom("redt7.dmt");
        this.bmpAllCards[22]=CreateFrom("mh7.dmt");
        this.bmpAllCards[23]=CreateFrom("fk7.dmt");

        this.bmpAllCards[24]=CreateFrom("ht8.dmt");
        this.bmpAllCards[25]=CreateFrom("redt8.dmt");
        this.bmpAllCards[26]=CreateFrom("mh8.dmt");
        this.bmpAllCards[27]=CreateFrom("fk8.dmt");

        this.bmpAllCards[28]=CreateFrom("ht9.dmt");
        this.bmpAllCards[29]=CreateFrom("redt9.dmt");
        this.bmpAllCards[30]=CreateFrom("mh9.dmt");
        this.bmpAllCards[31]=CreateFrom("fk9.dmt");

        this.bmpAllCards[32]=CreateFrom("ht10.dmt");
        this.bmpAllCards[33]=CreateFrom("redt10.dmt");
        this.bmpAllCards[34]=CreateFrom("mh10.dmt");
        this.bmpAllCards[35]=CreateFrom("fk10.dmt");

        this.bmpAllCards[36]=CreateFrom("ht11.dmt");
        this.bmpAllCards[37]=CreateFrom("redt11.dmt");
        this.bmpAllCards[38]=CreateFrom("mh11.dmt");
        this.bmpAllCards[39]=CreateFrom("fk11.dmt");

        this.bmpAllCards[40]=CreateFrom("ht12.dmt");
        this.bmpAllCards[41]=CreateFrom("redt12.dmt");
        this.bmpAllCards[42]=CreateFrom("mh12.dmt");
        this.bmpAllCards[43]=CreateFrom("fk12.dmt");

        this.bmpAllCards[44]=CreateFrom("ht13.dmt");
        this.bmpAllCards[45]=CreateFrom("redt13.dmt");
        this.bmpAllCards[46]=CreateFrom("mh13.dmt");
        this.bmpAllCards[47]=CreateFrom("fk13.dmt");

        this.bmpAllCards[48]=CreateFrom("ht1.dmt");
        this.bmpAllCards[49]=CreateFrom("redt1.dmt");
        this.bmpAllCards[50]=CreateFrom("mh1.dmt");
        this.bmpAllCards[51]=CreateFrom("fk1.dmt");

        this.bmpAllCards[52]=CreateFrom("j1.dmt");
        this.bmpAllCards[53]=CreateFrom("j2.dmt");
    }
    
    // 初始化大牌面的图片
    public void InitBigImages() {
        // Loads the card back, the three action buttons and their pressed images, the marker, four
        // seat markers and the three image sets for the light buttons, all at native size until
        // ChangeBitmap runs.
        cardBack = CreateFrom("cardback.dmt");
        btnChuPai = CreateFrom("btnchu_2.dmt");
        btnChuPai_down = CreateFrom("btnchu_d_2.dmt");
        btnBack = CreateFrom("btnback_2.dmt");
        btnBack_down = CreateFrom("btnback_d_2.dmt");
        btnKou = CreateFrom("btnkou_2.dmt");
        btnKou_down = CreateFrom("btnkou_d_2.dmt");
        bmpDa = CreateFrom("ddd.dmt");
        bmpUps[0] = CreateFrom("up0_2.dmt");
        bmpUps[1] = CreateFrom("up1_2.dmt");
        bmpUps[2] = CreateFrom("up2_2.dmt");
        bmpUps[3] = CreateFrom("up3_2.dmt");

        bmpHuas[0] = CreateFrom("hua0.dmt");
        bmpHuas[1] = CreateFrom("hua1.dmt");
        bmpHuas[2] = CreateFrom("hua2.dmt");
        bmpHuas[3] = CreateFrom("hua3.dmt");
        bmpHuas[4] = CreateFrom("hua4.dmt");
        bmpHuas[5] = CreateFrom("hua5.dmt");

        // bmpHuaBtns1 is drawn when a button is available and not held, bmpHuaBtns2 while it is
        // held, and bmpHuaBtns3 when it is not available.
        bmpHuaBtns1[0] = CreateFrom("anhtxz_2.dmt");
        bmpHuaBtns1[1] = CreateFrom("anrtxz_2.dmt");
        bmpHuaBtns1[2] = CreateFrom("anmhxz_2.dmt");
        bmpHuaBtns1[3] = CreateFrom("anfkxz_2.dmt");
        bmpHuaBtns1[4] = CreateFrom("anxwxz_2.dmt");
        bmpHuaBtns1[5] = CreateFrom("andwxz_2.dmt");

        bmpHuaBtns2[0] = CreateFrom("anhtxz1_2.dmt");
        bmpHuaBtns2[1] = CreateFrom("anrtxz1_2.dmt");
        bmpHuaBtns2[2] = CreateFrom("anmhxz1_2.dmt");
        bmpHuaBtns2[3] = CreateFrom("anfkxz1_2.dmt");
        bmpHuaBtns2[4] = CreateFrom("anxwxz1_2.dmt");
        bmpHuaBtns2[5] = CreateFrom("andwxz1_2.dmt");

        bmpHuaBtns3[0] = CreateFrom("anht_2.dmt");
        bmpHuaBtns3[1] = CreateFrom("anrt_2.dmt");
        bmpHuaBtns3[2] = CreateFrom("anmh_2.dmt");
        bmpHuaBtns3[3] = CreateFrom("anfk_2.dmt");
        bmpHuaBtns3[4] = CreateFrom("anxw_2.dmt");
        bmpHuaBtns3[5] = CreateFrom("andw_2.dmt");
    }

    // 初始化小牌面的图片
    public void InitSmallImages() {
        // Fills the same fields as InitBigImages from a second set of files; only the file names
        // differ.
        cardBack = CreateFrom("cardback.dmt");
        btnChuPai = CreateFrom("btnchu.dmt");
        btnChuPai_down = CreateFrom("btnchu_d.dmt");
        btnBack = CreateFrom("btnback.dmt");
        btnBack_down = CreateFrom("btnback_d.dmt");
        btnKou = CreateFrom("btnkou.dmt");
        btnKou_down = CreateFrom("btnkou_d.dmt");
        bmpDa = CreateFrom("ddd.dmt");
        bmpUps[0] = CreateFrom("up0.dmt");
        bmpUps[1] = CreateFrom("up1.dmt");
        bmpUps[2] = CreateFrom("up2.dmt");
        bmpUps[3] = CreateFrom("up3.dmt");

        bmpHuas[0] = CreateFrom("hua0.dmt");
        bmpHuas[1] = CreateFrom("hua1.dmt");
        bmpHuas[2] = CreateFrom("hua2.dmt");
        bmpHuas[3] = CreateFrom("hua3.dmt");
        bmpHuas[4] = CreateFrom("hua4.dmt");
        bmpHuas[5] = CreateFrom("hua5.dmt");

        bmpHuaBtns1[0] = CreateFrom("anhtxz.dmt");
        bmpHuaBtns1[1] = CreateFrom("anrtxz.dmt");
        bmpHuaBtns1[2] = CreateFrom("anmhxz.dmt");
        bmpHuaBtns1[3] = CreateFrom("anfkxz.dmt");
        bmpHuaBtns1[4] = CreateFrom("anxwxz.dmt");
        bmpHuaBtns1[5] = CreateFrom("andwxz.dmt");

        bmpHuaBtns2[0] = CreateFrom("anhtxz1.dmt");
        bmpHuaBtns2[1] = CreateFrom("anrtxz1.dmt");
        bmpHuaBtns2[2] = CreateFrom("anmhxz1.dmt");
        bmpHuaBtns2[3] = CreateFrom("anfkxz1.dmt");
        bmpHuaBtns2[4] = CreateFrom("anxwxz1.dmt");
        bmpHuaBtns2[5] = CreateFrom("andwxz1.dmt");

        bmpHuaBtns3[0] = CreateFrom("anht.dmt");
        bmpHuaBtns3[1] = CreateFrom("anrt.dmt");
        bmpHuaBtns3[2] = CreateFrom("anmh.dmt");
        bmpHuaBtns3[3] = CreateFrom("anfk.dmt");
        bmpHuaBtns3[4] = CreateFrom("anxw.dmt");
        bmpHuaBtns3[5] = CreateFrom("andw.dmt");
    }

    // 清除图片
    public void ClearBmp() {
        // Drops every bitmap reference, leaving the old images for the garbage collector before
        // InitCardsImages loads new ones; no bitmap is recycled here.
        bitmapbk = null;
        int i = 0;
        for (i = 0; i < 54; i++) {
            bmpAllCards[i] = null;
        }
        cardBack = null;
        btnChuPai = null;
        btnChuPai_down = null;
        btnBack = null;
        btnKou = null;
        btnBack_down = null;
        btnKou_down = null;
        bmpDa = null;
        for (i = 0; i < 4; i++) {
            bmpUps[i] = null;
        }
        for (i = 0; i < 6; i++) {
            bmpHuas[i] = null;
            bmpHuaBtns1[i] = null;
            bmpHuaBtns2[i] = null;
            bmpHuaBtns3[i] = null;
        }
    }
    
    //缩放所有牌面
    public void ChangeBitmap_0(){
        // 缩放所有的牌
        int i;
        // Every face bitmap gets the own-card size, 134 by 138 in the example, so cards shown for
        // other seats are drawn at full size too.
        for (i = 0; i < 54; i++) {
            bmpAllCards[i] = Bitmap.createScaledBitmap(bmpAllCards[i],
                    m_cardWidth, m_cardHeight, true);
        }
    }

    // 调整图片大小
    public void ChangeBitmap() {
        // 缩放所有的图片
        int i;
        // 缩放小牌为大小都一样
        cardBack = Bitmap.createScaledBitmap(cardBack, m_littleWidth,
                m_littleHeight, true);

        // Action buttons and their pressed images take the shared button size; the card back above
        // uses the smaller size because only other seats are drawn face down.
        btnChuPai = Bitmap.createScaledBitmap(btnChuPai, m_pbtnChuSize.x,
                m_pbtnChuSize.y, true);
        btnChuPai_down = Bitmap.createScaledBitmap(btnChuPai_down,
                m_pbtnChuSize.x, m_pbtnChuSize.y, true);

        btnBack = Bitmap.createScaledBitmap(btnBack, m_pbtnChuSize.x,
                m_pbtnChuSize.y, true);

        btnKou = Bitmap.createScaledBitmap(btnKou, m_pbtnChuSize.x,
                m_pbtnChuSize.y, true);

        btnBack_down = Bitmap.createScaledBitmap(btnBack_down, m_pbtnChuSize.x,
                m_pbtnChuSize.y, true);
        btnKou_down = Bitmap.createScaledBitmap(btnKou_down, m_pbtnChuSize.x,
                m_pbtnChuSize.y, true);
        // Square marker with the small card width on both sides.
        bmpDa = Bitmap
                .createScaledBitmap(bmpDa, m_littleWidth, m_littleWidth, true);

        // Seat markers are square with the card height as side; PaintUpView centres text around
        // them using that side.
        for (i = 0; i < 4; i++) {
            bmpUps[i] = Bitmap.createScaledBitmap(bmpUps[i], m_cardHeight,
                    m_cardHeight, true);
        }

        // Icons are two thirds of a light button, and the three button images are exactly
        // button-sized so they match the hit rectangles used in PutDown and PutUp.
        for (i = 0; i < 6; i++) {
            bmpHuas[i] = Bitmap.createScaledBitmap(bmpHuas[i],
                    m_pbtnLightSize.x * 2 / 3, m_pbtnLightSize.y * 2 / 3, true);
            bmpHuaBtns1[i] = Bitmap.createScaledBitmap(bmpHuaBtns1[i],
                    m_pbtnLightSize.x, m_pbtnLightSize.y, true);

            bmpHuaBtns2[i] = Bitmap.createScaledBitmap(bmpHuaBtns2[i],
                    m_pbtnLightSize.x, m_pbtnLightSize.y, true);

            bmpHuaBtns3[i] = Bitmap.createScaledBitmap(bmpHuaBtns3[i],
                    m_pbtnLightSize.x, m_pbtnLightSize.y, true);
        }

        // 缩放背景图片为全屏
        bitmapbk = Bitmap.createScaledBitmap(bitmapbk, m_yright, m_ybottom,
                true);
    }

    // 设置大小牌面
    public void InitCardsImages() {
        // Order matters: ReadBase refreshes the hand data, ClearBmp drops the old images, then the
        // background loads, and each image set is loaded and then scaled to the sizes SetCanPaint
        // computed.
        ReadBase();
        ClearBmp();

        InitCardsImageChu();
        // iViewCardIndex 0 uses the x-prefixed faces, 1 uses the other named faces with the _2
        // button files, and any other value uses the s-suffixed faces.
        switch (MainUI.uiinstance.gameLogic.iViewCardIndex) {
            case 0:
            	InitOldImages_0(); 
            	ChangeBitmap_0();
            	InitSmallImages(); 
            	ChangeBitmap();
                break;
            case 1:
            	InitBigImages_0(); 
            	ChangeBitmap_0();
                InitBigImages(); 
                ChangeBitmap();   
                break;
            default:
            	InitSmallImages_0(); 
            	ChangeBitmap_0();
                InitSmallImages();
                ChangeBitmap();
                break;
        }
        
    }

    // 画一个牌
    public void PaintACard(Canvas c, int imgIndex, int x, int y) {
        // imgIndex must lie in 0..53; a null Paint draws the bitmap unfiltered at the given
        // top-left corner.
        c.drawBitmap(bmpAllCards[imgIndex], x, y, null);
    }

    // 画背面牌
    public void PaintBackCard(Canvas c, int x, int y) {
        c.drawBitmap(cardBack, x, y, null);
    }

    // 画图函数
    public void Paint(Canvas c) {
        // Background first, so every later draw lands on top of it.
        c.drawBitmap(bitmapbk, 0, 0, null);
        // 先获取数据
        ReadBase();

        // 画基本牌面
        PaintBase(c);

        int st = 0, ix = 0, iy = 0;
        int dimid = 0;
        // States 11 and 12 show light cards and buttons, 13 the eight bottom cards, 16 the kou
        // button, 17 played cards with the play and back buttons, 19 bottom and played cards, and
        // 20 the previous round's played cards.
        switch (MainUI.uiinstance.GetState()) {
            case 11:
            case 12:// 反主
                PaintLightAll(c);
                // 画当前的按钮
                PaintLightButtons(c);
                break;
            case 13:
                // 放底牌,把底牌画出来
                MainUI.uiinstance.GetDiCards(m_DiCards);
                PaintLightAll(c);
                // Cards overlap by 1/minCha of a width: 134/2 = 67. Eight cards then span 134 +
                // 7*67 = 603, and ix = (1232 - 603)/2 = 314. iy = (700 - 345)/2 + 69 = 246.
                dimid = m_cardWidth / minCha;
                // 计算坐标
                ix = (m_right - m_left - m_cardWidth - dimid * 7) / 2;
                iy = (m_bottom - m_top - m_cardHeight * 5 / 2) / 2
                        + m_cardHeight / 2;
                // Only the first eight entries of the ten-slot buffer are drawn.
                PaintAPeoplePokerListOther(c, m_DiCards, 0, 8, ix, iy, dimid);
                break;
            case 16:
                // 画扣牌按钮
                if (m_downButton == 8) {
                    c.drawBitmap(btnKou_down, m_pbtnKou.x, m_pbtnKou.y, null);
                } else {
                    c.drawBitmap(btnKou, m_pbtnKou.x, m_pbtnKou.y, null);
                }

                break;
            case 17:
                // 出牌按钮和回看按钮
                int psize = MainUI.uiinstance.GetFirstChuPockerSize();
                if (psize > 0) {
                    // 计算坐标
                    dimid = m_cardWidth / minCha;
                    st = m_cardWidth + (psize - 1) * dimid;

                    // 画每个家的牌
                    PaintCurChu(c, 2, m_ChuPoint[2].x - st / 2,
                            m_ChuPoint[2].y, dimid);
                    PaintCurChu(c, 1, m_ChuPoint[1].x - st / 2,
                            m_ChuPoint[1].y, dimid);
                    PaintCurChu(c, 3, m_ChuPoint[3].x - st / 2,
                            m_ChuPoint[3].y, dimid);

                    // 自家的最后画,显示在前面
                    PaintCurChu(c, 0, m_ChuPoint[0].x - st / 2,
                            m_ChuPoint[0].y, dimid);
                    
                    //画当前的大小和自己的按钮
                    for(int i=0;i<4;i++)
                    {
                        // The marker goes at the seat's centre x and 138 - 103 = 35 pixels lower
                        // than its cards.
                        if (MainUI.uiinstance.GetCurBitPeopleIndex() == i) {
                            c.drawBitmap(bmpDa, m_ChuPoint[i].x, m_ChuPoint[i].y
                                    + m_cardHeight - m_littleHeight, null);
                        }

                        // Tying the buttons to i == 0 draws them once per frame, and only while
                        // IsWaiting is true.
                        if ((MainUI.uiinstance.IsWaiting()) && (i == 0)) {
                        	if (m_downButton == 7) {
                                c.drawBitmap(btnChuPai_down, m_pbtnChu.x,
                                        m_pbtnChu.y, null);
                            } else {
                                c.drawBitmap(btnChuPai, m_pbtnChu.x,
                                        m_pbtnChu.y, null);
                            }

                            // 画回看按钮
                            if (m_downButton == 6) {
                                c.drawBitmap(btnBack_down, m_pbtnBack.x,
                                        m_pbtnBack.y, null);
                            } else {
                                c.drawBitmap(btnBack, m_pbtnBack.x,
                                        m_pbtnBack.y, null);
                            }
                        }
                    }
                } else {
                    // 画自己的按钮

                    if (MainUI.uiinstance.IsWaiting()) {
                        // 画出牌按钮没有选中状态
                        if (m_downButton == 7) {
                            c.drawBitmap(btnChuPai_down, m_pbtnChu.x,
                                    m_pbtnChu.y, null);
                        } else {
                            c.drawBitmap(btnChuPai, m_pbtnChu.x, m_pbtnChu.y,
                                    null);
                        }

                        // 画回看按钮
                        if (m_downButton == 6) {
                            c.drawBitmap(btnBack_down, m_pbtnBack.x,
                                    m_pbtnBack.y, null);
                        } else {
                            c.drawBitmap(btnBack, m_pbtnBack.x, m_pbtnBack.y,
                                    null);
                        }
                    }
                }
                break;
            case 19:
                // 画底牌
                MainUI.uiinstance.GetDiCards(m_DiCards);
                dimid = m_cardWidth / minCha;
                // 计算坐标
                ix = (m_right - m_left - m_cardWidth - dimid * 7) / 2;
                iy = (m_bottom - m_top - m_cardHeight * 5 / 2) / 2
                        + m_cardHeight / 2;
                PaintAPeoplePokerListOther(c, m_DiCards, 0, 8, ix, iy, dimid);

                // 画各家出牌
                psize = MainUI.uiinstance.GetFirstChuPockerSize();
                if (psize > 0) {
                    // 计算坐标
                    dimid = m_cardWidth / minCha;
                    st = m_cardWidth + (psize - 1) * dimid;

                    // 画每个家的牌
                    for (int i = 0; i < 4; i++) {
                        // Here the seats are drawn in order 0 to 3, so seat 0 sits underneath the
                        // others, and only the play button is offered.
                        PaintCurChu(c, i, m_ChuPoint[i].x - st / 2,
                                m_ChuPoint[i].y, dimid);
                        // 画当前的大小
                        if (MainUI.uiinstance.GetCurBitPeopleIndex() == i) {
                            c.drawBitmap(bmpDa, m_ChuPoint[i].x, m_ChuPoint[i].y
                                    + m_cardHeight - m_littleHeight, null);
                        }

                        // 画自己的按钮
                        if ((MainUI.uiinstance.IsWaiting()) && (i == 0)) {
                            if (m_downButton == 7) {
                                c.drawBitmap(btnChuPai_down, m_pbtnChu.x,
                                        m_pbtnChu.y, null);
                            } else {
                                c.drawBitmap(btnChuPai, m_pbtnChu.x,
                                        m_pbtnChu.y, null);
                            }
                        }
                    }
                }

                break;
            case 20://显示上一轮出牌
                // 计算坐标
                dimid = m_cardWidth / minCha;
                // Uses the previous round's count from GetBakFirstChuPockerSize with no zero
                // check; a count of 0 gives st = 134 - 67 = 67.
                st = m_cardWidth + (MainUI.uiinstance.GetBakFirstChuPockerSize() - 1) * dimid;

                // 画每个家的牌
                PaintBakCurChu(c, 2, m_ChuPoint[2].x - st / 2, m_ChuPoint[2].y, dimid);
                PaintBakCurChu(c, 1, m_ChuPoint[1].x - st / 2, m_ChuPoint[1].y, dimid);
                PaintBakCurChu(c, 3, m_ChuPoint[3].x - st / 2, m_ChuPoint[3].y, dimid);

                // 自家的最后画,显示在前面
                PaintBakCurChu(c, 0, m_ChuPoint[0].x - st / 2, m_ChuPoint[0].y, dimid);
                break;
            default:
                break;
        }

        // 画庄家和得分
        int zindex = MainUI.uiinstance.GetZhuangIndex();
        // Only a seat number from 0 to 3 enables the top-right marker, the score and the light
        // information.
        if ((zindex >= 0) && (zindex <= 3)) {

            PaintUpView(c);
            PaintMessage(c);
            PaintViewLight(c);
        }

    }

    // 画反主的按钮等
    void PaintLightButtons(Canvas c) {
        // m_downButton only matches here for values 0 to 5, so a held action button never shows a
        // light button as pressed.
        for (int i = 0; i < 6; i++) {
            // 画按钮
            if (MainUI.uiinstance.IsPeople0CanLight(i)) {
                if (m_downButton == i) {
                    // 画按下图
                    c.drawBitmap(bmpHuaBtns2[i], m_pbtnLights[i].x,
                            m_pbtnLights[i].y, null);
                } else {
                    c.drawBitmap(bmpHuaBtns1[i], m_pbtnLights[i].x,
                            m_pbtnLights[i].y, null);
                }
            } else {
                // 如果不可以选中就用第三张
                c.drawBitmap(bmpHuaBtns3[i], m_pbtnLights[i].x,
                        m_pbtnLights[i].y, null);
            }

        }
    }

    // 画右上角的庄家标志和级数
    void PaintUpView(Canvas c) {
        // Text height is a quarter card height, 138/4 = 34 in the example.
        int textSize = m_cardHeight / 4;

        // Marker sits at the top right: x = 1256 - 133 - 138 = 985, y = twice the top margin, 24.
        int upx = m_right - m_littleWidth * 4 / 3 - m_cardHeight, upy = m_top * 2;

        // 画庄家标志
        int zindex = MainUI.uiinstance.GetZhuangIndex();
        if ((zindex >= 0) && (zindex <= 3)) {
            c.drawBitmap(bmpUps[zindex], upx, upy, null);

            // 以标志中心为基准
            upx += m_cardHeight / 2;
            upy += m_cardHeight / 2;

            // 画点数
            String strup0 = GetViewUpString(MainUI.uiinstance.GetUpNum0());
            String strup1 = GetViewUpString(MainUI.uiinstance.GetUpNum1());

            pgpaint.setTextSize(textSize);
            pgpaint.setColor(Color.BLACK);
            pgpaint.setFakeBoldText(true);
            Rect rect1 = new Rect();
            // Text width from getTextBounds places strup1 left of centre so it ends 34*9/10 = 30
            // pixels before the centre line, and the same value is drawn 30 pixels to the right.
            pgpaint.getTextBounds(strup1, 0, strup1.length(), rect1);

            // 画左边一家
            c.drawText(strup1, upx - (rect1.right - rect1.left + 1) - textSize
                    * 9 / 10, (rect1.bottom - rect1.top) / 2 + upy, pgpaint);

            // 画右边一家
            c.drawText(strup1, textSize * 9 / 10 + upx,
                    (rect1.bottom - rect1.top) / 2 + upy, pgpaint);
            // 画下边一家
            Rect rect = new Rect();
            pgpaint.getTextBounds(strup0, 0, strup0.length(), rect);
            // strup0 is centred horizontally, once below the marker centre and once above it, so
            // each value appears on two opposite sides.
            c.drawText(strup0, upx - (rect.right - rect.left + 1) / 2,
                    rect.bottom - rect.top + upy + textSize * 2 / 3, pgpaint);
            // 画上边一家
            c.drawText(strup0, upx - (rect.right - rect.left + 1) / 2, upy
                    - (rect.bottom - rect.top), pgpaint);

        }
    }

    // 画亮的家的花色
    void PaintViewLight(Canvas c) {

        // 显示亮主的家和花色
        int lIndex = MainUI.uiinstance.GetLightPeopleIndex();
        // Seat values 0 to 3 append the matching direction word from the comments below; the text
        // sits near the left margin just above the own upper row.
        if ((lIndex >= 0) && (lIndex <= 3)) {
            int upx = m_left + m_littleWidth + 5, upy = m_selfPokersTopUp
                    - m_littleHeight * 2 / 3;

            String str = "亮主:";
            switch (lIndex) {
                case 0: // 下
                    str += "下";
                    break;
                case 1: // 右
                    str += "右";
                    break;
                case 2: // 上
                    str += "上";
                    break;
                case 3: // 左
                    str += "左";
                    break;
                default:
                    break;
            }
            pgpaint.setColor(Color.WHITE);
            pgpaint.setFakeBoldText(true);
            c.drawText(str, upx, upy, pgpaint);

            // The icon is drawn one button height above the text baseline.
            upy -= m_pbtnLightSize.y;
            int hindex = MainUI.uiinstance.GetLightHuaIndex();
            // GetLightHuaIndex must return 0 to 5 to index bmpHuas.
            c.drawBitmap(bmpHuas[hindex], upx, upy, null);
            // 双亮时再画一个花
            if (MainUI.uiinstance.IsLightDouble()) {
                // A double light adds a second copy half a button width to the right, overlapping
                // the first.
                upx += m_pbtnLightSize.x / 2;
                c.drawBitmap(bmpHuas[hindex], upx, upy, null);
            }

        }
    }

    // 画得分
    void PaintMessage(Canvas c) {
        int zindex = MainUI.uiinstance.GetZhuangIndex();
        if ((zindex >= 0) && (zindex <= 3)) {

            // This size is replaced below by the card-height based size before any text is drawn.
            pgpaint.setTextSize(22);
            pgpaint.setColor(Color.WHITE);

            // Right side, at the same height as the light text on the left: x = 1256 - 100 - 138 =
            // 1018 in the example.
            int upx = m_right - m_littleWidth - m_cardHeight;
            int upy = m_selfPokersTopUp
                    - m_littleHeight * 2 / 3;
            String str = "得分:"
                    + MainUI.uiinstance.GetScore();
            
            int textSize=m_cardHeight / 4;
            pgpaint.setTextSize(textSize);
            pgpaint.setColor(Color.WHITE);
            pgpaint.setFakeBoldText(true);
            c.drawText(str, upx, upy, pgpaint);
            
        }
    }

    
    
    // 根据数字获得表示的
    String GetViewUpString(int num) {
        // Values below 11 print as decimals, 11 to 14 map to letters, and anything above 14 keeps
        // the default "2"; 14 gives "A" and 15 gives "2".
        String strResult = "2";
        if (num < 11) {
            strResult = Integer.toString(num);
        } else
            switch (num) {
                case 11:
                    strResult = "J";
                    break;
                case 12:
                    strResult = "Q";
                    break;
                case 13:
                    strResult = "K";
                    break;
                case 14:
                    strResult = "A";
                    break;
                default:
                    break;
            }

        return strResult;
    }

    // 画一个家的出牌
    void PaintCurChu(Canvas c, int pIndex, int x, int y, int spacing) {

        // The count returned by GetChuCards sets how many entries of the shared buffer are drawn;
        // the buffer holds 25.
        int count = MainUI.uiinstance.GetChuCards(pIndex, m_chuCards);

        PaintAPeoplePokerListOther(c, m_chuCards, 0, count, x, y, spacing);
    }
    
    
    // 画一个家上一轮的出牌
    void PaintBakCurChu(Canvas c, int pIndex, int x, int y, int spacing) {
        int count = MainUI.uiinstance.GetBakChuCards(pIndex, m_chuCards);

        PaintAPeoplePokerListOther(c, m_chuCards, 0, count, x, y, spacing);

    }

    // 画四家的亮主牌
    void PaintLightAll(Canvas c) {
        // Every seat is checked, but PaintLight draws only for the seat returned by
        // GetLightPeopleIndex.
        for (int i = 0; i < 4; i++) {
            PaintLight(c, i, m_LightPoint[i].x, m_LightPoint[i].y);
        }
    }

    // 画该家的牌
    void PaintLight(Canvas c, int iIndex, int x, int y) {
        // 只画亮主的家
        if (iIndex == MainUI.uiinstance.GetLightPeopleIndex()) {
            // 画牌
            int imgIndex = MainUI.uiinstance.GetImgIndex(MainUI.uiinstance
                    .GetCurLightZhuCard());

            // 画图
            PaintACard(c, imgIndex, x, y);
            if (MainUI.uiinstance.IsLightDouble()) {
                // A double light draws the same card again a third of a card width to the right.
                PaintACard(c, imgIndex, x + m_cardWidth / 3, y);
            }
        }
    }

    // 画基本牌面
    void PaintBase(Canvas c) {
        // Caps the step between own cards at two thirds of a width, 89 in the example, so small
        // hands do not spread across the screen.
        int midmax = m_cardWidth * 2 / 3;

        // 计算基本坐标
        m_selfPokersTopUp = (int) (m_bottom - m_cardHeight * 1.7);

        // 画顶部牌
        int t1 = 0, t2 = 0;
        if (m_viewTopCount > 0) {
            // 计算顶部起始座标
            t1 = m_viewTopCount;

            if (1 == t1) {
                // A single card gets a step of a full width; only PutUp uses it, to map a tap to
                // position 0.
                m_selfPokersSkipUp = m_cardWidth;
            } else {
                // Spreads the row over the margined width: 13 cards give (1232 - 134)/12 = 91,
                // capped to 89, and the left edge is (1232 - 134 - 12*89)/2 + 24 = 39.
                m_selfPokersSkipUp = (m_right - m_left - m_cardWidth)
                        / (t1 - 1);
            }

            // 值太大要调整
            if (m_selfPokersSkipUp > midmax) {
                m_selfPokersSkipUp = midmax;
            }

            m_selfPokersLeftUp = ((m_right - m_left - m_cardWidth - (t1 - 1)
                    * m_selfPokersSkipUp) / 2)
                    + m_left;
            // 画上边牌
            PaintAPeoplePokerList0(c, m_Cards, 0, t1, m_selfPokersLeftUp,
                    m_selfPokersTopUp, m_selfPokersSkipUp);

        }

        // 底部起始点
        m_selfPokersTopDown = m_bottom - m_cardHeight;

        t2 = m_viewBottomCount;

        if (1 == t2) {
            m_selfPokersSkipDown = m_cardWidth;
        } else {
            m_selfPokersSkipDown = (m_right - m_left - m_cardWidth) / (t2 - 1);
        }

        // 值太大要调整
        if (m_selfPokersSkipDown > midmax) {
            m_selfPokersSkipDown = midmax;
        }

        m_selfPokersLeftDown = ((m_right - m_left - m_cardWidth - (t2 - 1)
                * m_selfPokersSkipDown) / 2)
                + m_left;
        // 画下边牌
        PaintAPeoplePokerList0(c, m_Cards, t1, t2, m_selfPokersLeftDown,
                m_selfPokersTopDown, m_selfPokersSkipDown);

        // 画上边家的牌
        int ylbian = (m_right - m_left) / 5;
        int t2mid25 = (m_right - m_left - m_littleWidth - ylbian * 2) / 24;
        int t2left25 = ((m_right - m_left) - m_littleWidth - t2mid25 * 24) / 2;
        PaintLittlePeoplePoker(c, 2, m_left + t2left25, m_top, t2mid25);
        // 画两边家的牌
        int t3mid = ((m_selfPokersTopUp - m_top) * 2 / 3 - m_littleHeight) / 24;
        PaintShuPeoplePoker(c, 3, m_left, m_top + m_littleHeight, t3mid);
        PaintShuPeoplePoker(c, 1, m_right - m_littleWidth, m_top
                + m_littleHeight, t3mid);

        int textSize=m_cardHeight / 4;
        paint.setTextSize(textSize);
        
        //画积分
        if(m_viewTopCount > 0)
        {
        	// The score text goes just above whichever own row is highest.
        	c.drawText("积分:"+MainUI.uiinstance.score,m_left,m_selfPokersTopUp-2,paint);
        }
        else
        {
        
        	c.drawText("积分:"+MainUI.uiinstance.score,m_left,m_selfPokersTopDown-2,paint);
        }
    }

    // 画上边家的牌
    void PaintLittlePeoplePoker(Canvas c, int pIndex, int x, int y, int spacing) {
        int x1 = x;
        int y1 = y;
        // Only the count from GetCardCount is used, since every card is drawn as a back.
        int count = MainUI.uiinstance.GetCardCount(pIndex);
        for (int i = 0; i < count; i++) {
            PaintBackCard(c, x1, y1);
            x1 += spacing;
        }
    }

    // 画左右两边家的牌
    void PaintShuPeoplePoker(Canvas c, int pIndex, int x, int y, int spacing) {
        int x1 = x;
        int y1 = y;
        // Same as the top seat but stepping down instead of across.
        int count = MainUI.uiinstance.GetCardCount(pIndex);
        for (int i = 0; i < count; i++) {
            PaintBackCard(c, x1, y1);
            y1 += spacing;
        }
    }

    // /////////////////////////////////////////////////////////////
    // 获取数据
    private void ReadBase() {
        // Must run before ComputeTopBottomCount, which reads the counts this call fills in.
        MainUI.uiinstance.GetCards(m_Cards, m_CardCounts);
        ComputeTopBottomCount();
    }

    // 计算各边的牌数
    private void ComputeTopBottomCount() {
        int i;
        int t1 = 0;
        int t2 = 0;
        int psize = MainUI.uiinstance.GetCardCount(0);

        // Hands of 16 or more split into two rows, at a boundary between groups of m_CardCounts,
        // whose running total doubled is nearest the hand size; the strict < keeps the earlier
        // total on a tie. Counts 8, 6, 7, 4 with 25 cards give totals 8, 14, 21, 25, so 14 go up
        // and 11 go down.
        if (psize >= 16) {
            for (i = 0; i < 4; i++) {
                t1 += m_CardCounts[i];

                if (Math.abs(psize - t1 * 2) < Math.abs(psize - t2 * 2)) {
                    t2 = t1;
                }
            }

            m_viewTopCount = t2;
            m_viewBottomCount = psize - t2;
        } else {
            // Smaller hands use only the lower row.
            m_viewTopCount = 0;
            m_viewBottomCount = psize - t2;
        }
    }

    // //////////////////////////////
    // 画自家的牌,选中的牌升起
    int PaintAPeoplePokerList0(Canvas c, byte[] pokerlist, int step, int count,
            int x, int y, int spacing) {
        int i;
        int x1 = x;
        int y1 = y;
        // step offsets into the list, so IsInSel checks the absolute position i + step, which is
        // what m_lstSel stores.
        for (i = 0; i < count; i++) {
            // 画牌
            int imgIndex = MainUI.uiinstance
                    .GetImgIndex(pokerlist[i + step]);

            // 画图
            if (imgIndex > -1) {
                if (IsInSel(i + step)) {
                    PaintACard(c, imgIndex, x1, y1 - m_SelHeight);
                } else {
                    PaintACard(c, imgIndex, x1, y1);
                }
            }

            x1 += spacing;
        }
        // Returns the x just past the last step.
        return x1;
    }

    // //////////////////////////////
    // 画一列牌
    int PaintAPeoplePokerListOther(Canvas c, byte[] pokerlist, int step,
            int count, int x, int y, int spacing) {
        int i;
        int x1 = x;
        int y1 = y;
        // Same walk as PaintAPeoplePokerList0 but without the selection lift.
        for (i = 0; i < count; i++) {
            // 画牌
            int imgIndex = MainUI.uiinstance
                    .GetImgIndex(pokerlist[i + step]);

            // 画图
            if (imgIndex > -1) {
                PaintACard(c, imgIndex, x1, y1);
            }

            x1 += spacing;
        }
        return x1;
    }    
    
 

    // 按下事件
    void PutDown(float x, float y) {
        // 处理按钮点击事件
        switch (MainUI.uiinstance.GetState()) {
            case 11:
            case 12:
                // 处理反主
                for (int i = 0; i < 6; i++) {
                    if ((x > m_pbtnLights[i].x)
                            && (x < m_pbtnLights[i].x + m_pbtnLightSize.x)
                            && (y > m_pbtnLights[i].y)
                            && (y < m_pbtnLights[i].y + m_pbtnLightSize.y)) {
                        m_downButton = i;
                        MainUI.uiinstance.panelView.invalidate();
                    }
                }

                break;
            case 16:
                if ((x > m_pbtnKou.x) && (x < m_pbtnKou.x + m_pbtnChuSize.x)
                        && (y > m_pbtnKou.y)
                        && (y < m_pbtnKou.y + m_pbtnChuSize.y)) {
                    m_downButton = 8;
                    MainUI.uiinstance.panelView.invalidate();
                }
                break;
            case 17:
                // 回看按钮
                if ((x > m_pbtnBack.x) && (x < m_pbtnBack.x + m_pbtnChuSize.x)
                        && (y > m_pbtnBack.y)
                        && (y < m_pbtnBack.y + m_pbtnChuSize.y)) {
                    m_downButton = 6;
                    MainUI.uiinstance.panelView.invalidate();
                }

                // 出牌按钮
                if ((x > m_pbtnChu.x) && (x < m_pbtnChu.x + m_pbtnChuSize.x)
                        && (y > m_pbtnChu.y)
                        && (y < m_pbtnChu.y + m_pbtnChuSize.y)) {
                    m_downButton = 7;
                    MainUI.uiinstance.panelView.invalidate();
                }

                break;
            default:
                break;
        }
    }

    // 处理牌触屏事件，以及通知接口
    // 返回是否点中了自家的牌
    boolean PutUp(float x, float y) {

        // False means no own card was tapped, including when a button handled the touch.
        boolean bResult = false;
        // *****************************************************
        // 处理按钮点击事件
        m_downButton = -1;// 弹起状态
        // 点击了哪个按钮
        switch (MainUI.uiinstance.GetState()) {
            case 11:
            case 12:
                // 处理反主
                for (int i = 0; i < 6; i++) {
                    if ((x > m_pbtnLights[i].x)
                            && (x < m_pbtnLights[i].x + m_pbtnLightSize.x)
                            && (y > m_pbtnLights[i].y)
                            && (y < m_pbtnLights[i].y + m_pbtnLightSize.y)) {
                        // 播放声音
                        MainUI.uiinstance.gameLogic.Play(3);
                        // Sound, then UserLight with the button's slot number 0 to 5, then a
                        // redraw.
                        MainUI.uiinstance.UserLight(i);
                        MainUI.uiinstance.panelView.invalidate();
                        return bResult;
                    }
                }

                break;
            case 16:
                if ((x > m_pbtnKou.x) && (x < m_pbtnKou.x + m_pbtnChuSize.x)
                        && (y > m_pbtnKou.y)
                        && (y < m_pbtnKou.y + m_pbtnChuSize.y)) {
                    // 播放声音
                    MainUI.uiinstance.gameLogic.Play(3);
                    MainUI.uiinstance.panelView.ChuButtonClick();
                    return bResult;
                }
                break;
            case 17:
                // 回看按钮
                if ((x > m_pbtnBack.x) && (x < m_pbtnBack.x + m_pbtnChuSize.x)
                        && (y > m_pbtnBack.y)
                        && (y < m_pbtnBack.y + m_pbtnChuSize.y)) {
                    // 播放声音
                    MainUI.uiinstance.gameLogic.Play(3);

                    // Switches to state 20 to show the previous round and starts the panel's third
                    // timer.
                    MainUI.uiinstance.SetState(20);
                    MainUI.uiinstance.panelView.invalidate();
                    MainUI.uiinstance.panelView.StartTimer3();

                    return bResult;
                }

                // 出牌按钮
                if ((x > m_pbtnChu.x) && (x < m_pbtnChu.x + m_pbtnChuSize.x)
                        && (y > m_pbtnChu.y)
                        && (y < m_pbtnChu.y + m_pbtnChuSize.y)) {
                    // 播放声音
                    MainUI.uiinstance.gameLogic.Play(3);
                    MainUI.uiinstance.panelView.ChuButtonClick();
                    return bResult;
                }

                break;
            default:
                break;
        }

        // 其它状态刷新
        MainUI.uiinstance.panelView.invalidate();

        // 计算该点在哪张牌上
        // 在底部
        int pokerswidth = (m_viewBottomCount - 1) * m_selfPokersSkipDown
                + m_cardWidth;
        int pokersheight = m_cardHeight;

        if ((x < m_selfPokersLeftDown) || (x > m_selfPokersLeftDown + pokerswidth)
                || (y > m_selfPokersTopDown + pokersheight)
                || (y < m_selfPokersTopDown)) {
            // 这个点不在底部排
            // 判断是否在上边排
            pokerswidth = (m_viewTopCount - 1) * m_selfPokersSkipUp
                    + m_cardWidth;
            // The upper row only counts between its top and the lower row's top, the strip that
            // stays visible.
            if ((x < m_selfPokersLeftUp) || (x > m_selfPokersLeftUp + pokerswidth)
                    || (y > m_selfPokersTopDown)
                    || (y < m_selfPokersTopUp)) {
                // 都不在这里
            } else {
                // 在顶部哪个上面
                if (m_selfPokersSkipUp > 0) {
                    // Example with left edge 39 and step 89: x = 500 gives (500 - 39)/89 = 5; taps
                    // on the wider last card are clamped to the last position.
                    int pox = ((int) x - m_selfPokersLeftUp)
                            / m_selfPokersSkipUp;

                    // 不超过顶部最后一张
                    if (pox > m_viewTopCount - 1) {
                        pox = m_viewTopCount - 1;
                    }

                    CheckSelIndex(pox);
                }

                bResult = true;
            }
        } else {
            // 在底部哪个上面
            int pox = ((int) x - m_selfPokersLeftDown) / m_selfPokersSkipDown;
            if (pox > m_viewBottomCount - 1) {
                pox = m_viewBottomCount - 1;
            }

            // Turns the row position into a hand position by skipping the cards shown in the upper
            // row.
            pox = pox + m_viewTopCount;

            CheckSelIndex(pox);

            bResult = true;
        }

        return bResult;
    }

    // 标记选中
    void CheckSelIndex(int iIndex) {
        // Positions outside 0 to hand size minus one are ignored; a position already in the list
        // is removed, otherwise it is added.
        int psize = MainUI.uiinstance.GetCardCount(0);
        if ((iIndex >= 0) && (iIndex < psize)) {
            boolean bhas = false;
            for (int i = 0; i < m_lstSel.size(); i++) {
                if (m_lstSel.get(i) == iIndex) {
                    bhas = true;
                    m_lstSel.remove(i);
                }
            }

            if (!bhas) {
                // 加入
                m_lstSel.add(iIndex);
            }
        }
    }

    // 是否被选中
    boolean IsInSel(int iIndex) {
        // Linear scan; the list is no larger than the hand, so this runs once per card drawn.
        boolean bResult = false;
        for (int i = 0; i < m_lstSel.size(); i++) {
            if (m_lstSel.get(i) == iIndex) {
                bResult = true;
                break;
            }
        }

        return bResult;
    }

    // 清除选中
    void ClearSel() {
        m_lstSel.clear();
    }

    // 读到被选中的牌
    void ReadSelCardToSelList() {
        // Copies card codes in tap order, not hand order, so callers see the order the user chose.
        m_selCardCount = m_lstSel.size();

        for (int i = 0; i < m_selCardCount; i++) {
            m_selCards[i] = m_Cards[m_lstSel.get(i)];
        }
    }

    //读取提示的牌为选择牌
    public void ReadTiShiSel(){
        // Replaces the current selection with the count of positions GetTiShiIndex writes into a
        // 32-slot buffer.
        int[] tiShiIndexes = new int[32];
        int count = MainUI.uiinstance.GetTiShiIndex(tiShiIndexes);

        //加入选中栈
        m_lstSel.clear();
        for (int i = 0; i < count; i++) {
            m_lstSel.add(tiShiIndexes[i]);
        }
    }
    // 资源加载
    Bitmap CreateFrom(String strFrom) {
        // Reads the whole asset into a buffer and hands the buffer and the byte count read to
        // GetPaiBytes before BitmapFactory decodes the same buffer. An IOException yields null,
        // which the scaling steps then receive.
        Bitmap rt;
        AssetManager am = MainUI.uiinstance.getAssets();
        InputStream is;
        try {
            is = am.open(strFrom);
            int length = is.available();
            byte[] buffer = new byte[length];
            length = is.read(buffer, 0, length);
            is.close();
            MainUI.uiinstance.GetPaiBytes(buffer,length);
            rt = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer));
        } catch (IOException ee) {
            ee.printStackTrace();
            rt = null;
        }

        return rt;
    }

}
