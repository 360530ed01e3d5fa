/*
 * Shows a dialog with a close button and a yes button over a masked background box, for using a
 * stored item to revive. The constructor builds every sprite in createSelf, then sortChildren adds
 * them to backgroundBox. Pressing a button records its tag and disables further touches. The close
 * button cancels the dialog, and the recorded tag is passed to onCancelFinishHandleObj once the
 * close animation callback runs. The yes button does not close the dialog; it only fires the
 * callback the caller registered with setOnUseItemFhCallBack.
 */
package com.vellavel.game.dialog;

import android.view.MotionEvent;

import com.vellavel.game.ccobjects.CCFruitCreator;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.layer.base.CCGameDialog;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/** 
 * 道具复活
 * */
public class CCDjfhDialog extends CCGameDialog {
	public static final int		BTN_TAG_NO			= 1;
	public static final int		BTN_TAG_YES			= 2;

	/** 背包物品 **/
	private UserItemBean		itemBean;
	/**
	 * Holds BTN_TAG_NO or BTN_TAG_YES after a press, and stays 0 until then; the close animation
	 * callback reads it.
	 */
	private int					btnSelectTag;

	/** 复活图标 **/
	private CCSprite			spFhIcon;
	/** 复活文字图标 **/
	private CCSprite			spFhText;
	/** 物品文字 **/
	private CCSprite			spFhWord;
	/** 复活复活次数文字图标 **/
	private CCSprite			spFhnum;
	/** 复活次数标签 **/
	private CCLabelAtlas		fuhuoNum;

	/**
	 * 取消按钮
	 * */
	private CCMenuItemSprite	btnNo;
	/**
	 * 复活按钮
	 * */
	private CCMenuItemSprite	btnYes;

	/** 复活回调 */
	private LogicalHandleCallBack	onUseItemFhCallBack;

	public static CCDjfhDialog ccDialog(CCLayer caller, UserItemBean bean) {
		return new CCDjfhDialog(caller, bean);
	}

	/**
	 * The bean is stored before onCreateCall, so it is already set while the child nodes are
	 * built.
	 */
	protected CCDjfhDialog(CCLayer caller, UserItemBean bean) {
		super(caller);

		// 当前ITEM
		this.setItemBean(bean);
		onCreateCall();
	}

	/**
	 * 
	 * 回调关闭对话框动画序列
	 */
	public void callback_selector_showCancelAnimation() {
		// Runs the base close step first, then hands over the tag recorded in btns_CallBack.
		super.callback_selector_showCancelAnimation();

		// 取消实体对象处理
		onCancelFinishHandleObj(btnSelectTag);
	}

	/**
	 * sortChildren must run after createSelf, because it adds the sprite and button fields that
	 * createSelf fills in.
	 */
	@Override
	protected void onCreateCall() {
		// 场景创建
		createSelf();
		// 场景排序
		sortChildren();
	}

	@Override
	protected void createSelf() {
		// 背景
		setBackgroundBoxWithMaskOff("UI/CCDjzhDialog_UI_Box_Fh.png", 0.75f);

		// 物品信息
		setSpFhIcon();
		setSpFhText();
		setSpFhWord();
		// 取消
		setBtnNo();
		// 复活
		setBtnYse();
	}

	@Override
	protected void recycleSelf() {

	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/CCDjzhDialog_UI.plist");
	}

	protected void sortChildren() {

		// Layer 1 holds the images and the count label, and layer 2 keeps both buttons drawn above
		// them.
		backgroundBox.addChildren(1, spFhIcon, spFhText, spFhWord,fuhuoNum, spFhnum);
		backgroundBox.addChildren(2, btnNo, btnYes);

	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Touches are routed to whichever child of backgroundBox they hit. A failure there is
			// only logged, so the base handler still runs.
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	// ---------------------------------------------------------------
	// 数据对象处理
	// ---------------------------------------------------------------
	/**
	 * 设置背包物品
	 * 
	 * @param bean
	 */
	public void setItemBean(UserItemBean bean) {
		this.itemBean = bean;
	}

	/**
	 * 设置点中按钮的TAG
	 * 
	 * @param tag
	 */
	public void setBtnSelectTag(int tag) {
		this.btnSelectTag = tag;
	}

	// ---------------------------------------------------------------
	// 物品信息
	// ---------------------------------------------------------------
	/** 设置复活图标 **/
	private void setSpFhIcon(){
		spFhIcon = spriteByFrame("CCDjzhDialog_UI_Img_Fh.png");
		spFhIcon.setAnchorPoint(0.5f, 0.5f);
		spFhIcon.setPosition(250, 281);
		spFhIcon.setScale(1.25f);
	}
	
	/** 设置复活文字图标 **/
	private void setSpFhText(){
		spFhText = CCSprite.sprite("UI/newui/6yuan01.png");
		spFhText.setAnchorPoint(0.5f, 0.5f);
		spFhText.setPosition(250, 34);
		// The sprite is built and added to the box but starts hidden.
		spFhText.setVisible(false);
	}
	
	/** 设置物品文字及复活次数 **/
	private void setSpFhWord(){
		spFhWord = spriteByFrame("CCDjzhDialog_UI_Img_Fhwz.png");
		spFhWord.setAnchorPoint(0.5f, 0.5f);
		spFhWord.setPosition(250, 182.75f);

		spFhnum = CCSprite.sprite("UI/newui1/CCDjzhDialog_UI_Img_Fhcs.png");
		spFhnum.setAnchorPoint(0.5f, 0.5f);
		spFhnum.setPosition(220, 142.75f);
		// 复活数量标签
		fuhuoNum = CCLabelAtlas.label("", "number/New_Num_x_32x32.png", 32, 32, '0');
		fuhuoNum.setString(String.valueOf(""+CCFruitCreator.sharedCreator().itemFH_Count));
		fuhuoNum.setAnchorPoint(0.5f, 0.5f);
		fuhuoNum.setColor(ccColor3B.ccWHITE);
		fuhuoNum.setPosition(360.5f,142.5f);

		
	}
	// ---------------------------------------------------------------
	// CCMenuItemSprite 选择按钮
	// ---------------------------------------------------------------
	/** 菜单-取消复活 */
	private void setBtnNo() {
		// 按钮图片
		btnNo = CCUtil.ccCreateMenuItmSp("UI/newui1/GiftBag_UI_Btn_Close01.png", this, "btns_CallBack", CGPoint.zero(), BTN_TAG_NO);
		// The position is relative to backgroundBox, which places this button outside the box's
		// left edge.
		btnNo.setPosition(-126, 418);
		btnNo.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
	}

	/** 设置回调使用道具复活在父调用者 */
	public void setOnUseItemFhCallBack(LogicalHandleCallBack callBack) {
		this.onUseItemFhCallBack = callBack;
	}

	/** 回调使用道具复活在父调用者 */
	private void onUseItemFhCallBack() {
		if (onUseItemFhCallBack != null) {
			onUseItemFhCallBack.updateHandle();
		}
	}

	/** 设置复活按钮数据 */
	private void setBtnYse() {
		// Whether the stored item currently has uses picks the button style. Without uses the
		// button only has the image; with uses it also carries a count label.
		UserItemBean beanFh = UserItemDao.dao().findUserItemBeanById(UserItemDao.ITEM_ID_FH);
		
		if (!beanFh.isContainsNowUse()) {
			// 按钮图片
			btnYes = CCUtil.ccCreateMenuItmSp("UI/newui1/anniu02.png", this, "btns_CallBack", CGPoint.zero(), BTN_TAG_YES);
			btnYes.setPosition(250, 79);
			btnYes.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);

			CCSprite img = spriteByFrame("CCDjzhDialog_UI_Img_Yes.png");
			btnYes.addChild(img);
			img.setPositionWithCcso(0, 0);
		} else {
			btnYes = CCUtil.ccCreateMenuItmSp("CCDjzhDialog_UI_Button.png", this, "btns_CallBack", CGPoint.zero(), BTN_TAG_YES);
			btnYes.setPosition(250, 79);
			btnYes.setPlaySoundEffect(SoundManager.UI_EFT_SHARE_BTN);
			CCSprite spYes = spriteByFrame("CCDjzhDialog_UI_Img_Yes.png");
			btnYes.addChild(spYes);
			spYes.setAnchorPoint(0.5f, 0.5f);
			spYes.setPositionWithCcso(-1, 3);
			CCLabelAtlas asYes =CCLabelAtlas.label("", "number/New_Num_x_22x32.png", 22, 32, '0');
			btnYes.addChild(asYes);
			// Tag 1 lets updateBtnYes find this label again. Only this branch adds the label, and
			// only this branch calls updateBtnYes.
			asYes.setTag(1);
			asYes.setScale(0.75f);
			asYes.setVisible(false);
			updateBtnYes();
		}
	}
	/**
	 * 更新复活按钮的个数
	 */
	private void updateBtnYes(){
		if(btnYes!=null){
			UserItemBean beanFh = UserItemDao.dao().findUserItemBeanById(UserItemDao.ITEM_ID_FH);
			int nowUse =beanFh.getNow_use();
			// Pads the count to two digits after a colon: 7 becomes ":07", and 12 stays ":12".
			String value =":"+ ((nowUse<10) ? ("0"+ nowUse):(""+ nowUse));
			CCLabelAtlas asYes = (CCLabelAtlas) btnYes.getChildByTag(1);
			asYes.setAnchorPoint(0, 0.5f);
			asYes.setPositionWithCcso(18, -6);
			asYes.setString(value);
		}
	}
	
	/** 按钮回调 */
	public void btns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Disabling both the pressed item and the dialog's touch handling stops a second press
			// while the dialog reacts.
			target.setIsEnabled(false);// 点击按钮后关闭对话框所有整体对象
			this.setIsTouchEnabled(false);

			setBtnSelectTag(target.getTag());

			switch (target.getTag()) {
			case BTN_TAG_NO:
				// cancel() starts the close, and btnSelectTag is already set when the close
				// callback reads it.
				cancel();
				break;
			case BTN_TAG_YES:
				UserItemDao.dao().findUserItemBeanById(UserItemDao.ITEM_ID_FH); 
				// The dialog stays open here; what happens next is up to the caller's callback.
				onUseItemFhCallBack();

				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
