/*
 * Lists the platform services the game can request, with AndroidGameCallback as the Android side.
 */
package go.play.callback;

import java.util.HashMap;

public interface GameCallback {
	public void rate(); //给游戏评分
	public void showLeaderboard(int category); //显示指定榜单
	public void submitScore(int category,long score); //提交分数到指定榜单
	public void share(String message); //分享消息
	public void submitEvent(String event,HashMap params); //提交统计事件
	public void showAllLeaderboards(); //显示所有榜单
	void showInterstitial(String location); //显示插屏广告
}
