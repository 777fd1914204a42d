/*
 * Draws the card table through CardPanelPaint and turns touches and button clicks into game
 * actions, while three Handlers step MainUI's numbered states. startDealing starts dealTask, which
 * deals through states 11 to 13. turnTask then plays one seat per run in state 17, pausing when
 * seat 0 must act, and AfterChu reschedules it until state 19 settles the hand. animTask, armed by
 * StartTimer3, ends a review (state 20).
 */
package com.lemon.play.supertractor;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//游戏画布：画牌、处理触屏，并用定时器推进发牌、扣底和出牌
public class PanelView extends View {

    public CardPanelPaint painter;

    /**
     * All three Handlers use the looper of the thread that creates the view, so their tasks never
     * overlap.
     */
    public Handler dealHandler = new Handler();
    public Handler turnHandler = new Handler();
    public Handler animHandler = new Handler();

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        painter = new CardPanelPaint();
    }

    // 发牌(11)、最后反主(12)、拿底牌(13)、扣底
    public Runnable dealTask = new Runnable() {
        @Override
        public void run() {
            MainUI ui = MainUI.uiinstance;
            switch (ui.GetState()) {
                case 11:
                    if (ui.PutOneCard()) {
                        // PutOneCard returning true means more cards remain, so the task reposts
                        // itself; false ends dealing and waits 2 s before state 12.
                        dealHandler.postDelayed(dealTask, 60);
                    } else {
                        ui.SetState(12);
                        dealHandler.postDelayed(dealTask, 2000);
                    }
                    break;
                case 12:
                    // The task keeps reposting every 2 s while the state stays 12; once the state
                    // is not 11, 12 or 13, the default branch lets the chain stop.
                    ui.DaDi();
                    dealHandler.postDelayed(dealTask, 2000);
                    break;
                case 13:
                    // When seat 0 is the banker, no task is posted, and the chain waits for
                    // ChuButtonClick in state 16.
                    if (ui.GetZhuangIndex() == 0) {
                        ui.SetState(16); // 自家扣底
                    } else {
                        ui.Kou();
                        turnHandler.postDelayed(turnTask, 600);
                    }
                    break;
                default:
                    break;
            }
            invalidate();
        }
    };

    // 轮流出牌，轮到自家时等待出牌按钮
    public Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            MainUI ui = MainUI.uiinstance;
            // During a review the task polls every 500 ms, so play resumes by itself once animTask
            // sets state 17.
            if (ui.GetState() == 20) { // 回看中
                turnHandler.postDelayed(turnTask, 500);
                return;
            }
            if (ui.GetState() != 17) {
                return;
            }
            // Seat 0 is the player, so the chain stops here and ChuButtonClick restarts it through
            // AfterChu.
            if (ui.GetChuPaiIndex() == 0) {
                ui.SetIsWaiting(true);
                if (ui.gameLogic.bChuPaiTiShi && ui.GetTiShi(0)) {
                    painter.ReadTiShiSel();
                }
                invalidate();
                return;
            }
            AfterChu(ui.ChuPai());
        }
    };

    // 回看结束，回到出牌
    public Runnable animTask = new Runnable() {
        @Override
        public void run() {
            if (MainUI.uiinstance.GetState() == 20) {
                MainUI.uiinstance.SetState(17);
            }
            invalidate();
        }
    };

    public void startDealing() {
        MainUI ui = MainUI.uiinstance;
        // Removing all three pending tasks first keeps a restart from running two deal or turn
        // chains at once.
        dealHandler.removeCallbacks(dealTask);
        turnHandler.removeCallbacks(turnTask);
        animHandler.removeCallbacks(animTask);
        if (!MainUI.gameStarted) { // 第一局，恢复保存的背景
            MainUI.gameStarted = true;
            ui.gameLogic.LoadVoice();
            painter.InitCardsImageChu();
        }
        painter.ClearSel();
        ui.RandCard();
        ui.PutFirstOneCard();
        invalidate();
        dealHandler.postDelayed(dealTask, 60);
    }

    // 扣牌按钮(16)和出牌按钮(17)
    public void ChuButtonClick() {
        MainUI ui = MainUI.uiinstance;
        ui.GetCards(painter.m_Cards, painter.m_CardCounts);
        painter.ReadSelCardToSelList();
        ui.SetSelPokers(painter.m_selCards, painter.m_selCardCount);
        // kind stays 0 unless it is the player's turn to play, so a click in any other state
        // cannot play cards.
        int kind = (ui.GetState() == 17 && ui.IsWaiting()) ? ui.PeopleCanChu(0) : 0;
        // Exactly 8 selected cards are needed to bury; any other count falls through to sound 4
        // below.
        if (ui.GetState() == 16 && painter.m_selCardCount == 8) {
            ui.PeopleKou();
            painter.ClearSel();
            turnHandler.postDelayed(turnTask, 600);
        } else if (kind > 0) {
            ui.SetIsWaiting(false);
            painter.ClearSel();
            AfterChu(ui.ChuPai2(kind));
            return;
        } else {
            ui.gameLogic.Play(4);
        }
        invalidate();
    }

    // 出牌之后：一局结束就结算，否则下一家出牌(一轮打完时多停一会)
    void AfterChu(boolean bTrickDone) {
        MainUI ui = MainUI.uiinstance;
        invalidate();
        if (ui.GetState() == 19) {
            ui.SettleScore();
            ui.startButton.setVisibility(View.VISIBLE);
        } else {
            // A finished trick waits 1500 ms instead of 600, which gives a longer pause before the
            // next seat plays.
            turnHandler.postDelayed(turnTask, bTrickDone ? 1500 : 600);
        }
    }

    public void StartTimer3() {
        animHandler.postDelayed(animTask, 2000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        painter.Paint(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                painter.PutDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (painter.PutUp(event.getX(), event.getY())) {
                    MainUI.uiinstance.gameLogic.Play(2);
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture, so
        // ACTION_UP arrives after ACTION_DOWN.
        return true;
    }
}
