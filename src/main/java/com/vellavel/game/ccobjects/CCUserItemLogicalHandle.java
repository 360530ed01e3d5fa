/*
 * A singleton that plays item-use effects on a game layer. The item-use animation shows a dark
 * mask, the item picture and a spinning light. When it ends it removes those sprites, lowers the
 * item's stored hold count and then fires the caller's callback. A weapon slide-in effect is also
 * provided. For the XGSY item, two weapons in the lower corners keep recoiling and throwing random
 * fruits through a CCFruitCreator until a delay taken from the item's level runs out. Most public
 * effects also come wrapped in a LogicalHandleCallBack, so they can run later as an action
 * callback; each wrapper logs any exception instead of throwing it.
 */
package com.vellavel.game.ccobjects;

import com.badlogic.gdx.math.MathUtils;
import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.actions.CCRemove;
import com.vellavel.game.actions.CCTargetAction;
import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.ArrayBean;
import com.vellavel.game.database.bean.FruitBean;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.FruitDao;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCPlace;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * 道具使用的逻辑效果处理
 */

public class CCUserItemLogicalHandle {
	
	/**
	 * 实例
	 */
	private static CCUserItemLogicalHandle lglHandle = new CCUserItemLogicalHandle();

	/**
	 * 获取实例
	 */
	public static CCUserItemLogicalHandle lglHandle() {
		// Returns the single instance, which is created eagerly when the class loads; the private
		// constructor blocks any other instance.
		return lglHandle;
	}
	
	private CCUserItemLogicalHandle() {
	}
	
	
	/**
	 * 使用后更新DB
	 */
	public void updateDataToUseItem( UserItemBean bean ) {
		// Passes -1 for the single use. The returned flag is only logged, so a failed update does
		// not stop the callback that follows.
		boolean isUpdate = UserItemDao.dao().updateUserItemHold(bean, -1);
		DBTool.PRINTLN("Update [user_item] data is " + isUpdate);
	}
	
	
	/**
	 * 更新逻辑,带回调
	 */
	public LogicalHandleCallBack updateDataToUseItemWithCallBack( final UserItemBean bean,final LogicalHandleCallBack afterUseCallBack,final Object...data ) {
		// Nothing runs until updateHandle is called. The DB update comes first, then the caller's
		// updateHandle, then its updateHandleObject with the varargs data. An exception at any
		// step is logged and the steps after it are skipped.
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					//更新DB
					updateDataToUseItem(bean);
					//回执
					if(afterUseCallBack != null){
						afterUseCallBack.updateHandle();
						afterUseCallBack.updateHandleObject(null, data);
					}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}

	
	/**
	 * 使用后动画处理
	 */
	public void updateToUseItemAnimation( final CCGameLayer parent,UserItemBean bean,final  LogicalHandleCallBack afterUseCallBack,final Object...data ) {
		//1.mask
		final CCSprite mask = CCUtil.asMaskOffSpriteByTagSize(ccColor3B.ccBLACK,0.75f,DeviceManager.defaultSize_);
		//2.item
		final CCSprite itemSp = parent.spriteByFrame("Item_UseEffect_"+bean.getId()+".png");
		// The item starts invisible at 0.2 scale, so the eased fade and scale grow it to full size
		// over 2 s.
		itemSp.setOpacity(0);
		itemSp.setScale(0.2f);
		itemSp.setAnchorPoint(0.5f, 0.5f);
		itemSp.setPosition(387f, 252f);
		//3.effectLight
		final CCSprite effectLight = parent.spriteByFrame("Item_UseEffect_EffectsLight.png");
		effectLight.setAnchorPoint(0.5f, 0.5f);
		effectLight.setPosition(CCUtil.ccuMult(DeviceManager.defaultSize_,0.5f));
		
		
		//4.action
		//光环
		CCRotateBy rotateBy = CCRotateBy.action(0.5f, 45f);
		// Eight steps of 45 degrees, each 0.5 s long, make one full turn of the light in 4 s.
		CCRepeat repeat = CCRepeat.action(rotateBy, 8);
		CCTargetAction lightTagAcn = CCTargetAction.action(effectLight,repeat);
		//道具
		CCFadeIn fadeIn = CCFadeIn.action(2f);
		CCScaleTo scaleTo = CCScaleTo.action(2f,1f);
		CCSpawn spawn = CCSpawn.actions(fadeIn,scaleTo);
		CCEaseExponentialOut  eeout = CCEaseExponentialOut.action(spawn);
		CCTargetAction itemTagAcn = CCTargetAction.action(itemSp,eeout);
		//移除精灵,回调
		CCLogicalCallBack removeCk = CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// The overlay sprites are removed before useItemCk runs, so the DB update and the
				// caller's callback always see the effect already cleared.
				mask.removeSelf();
				itemSp.removeSelf();
				effectLight.removeSelf();
			}
		});
		//更新动作,带回调
		CCLogicalCallBack useItemCk = CCLogicalCallBack.action(updateDataToUseItemWithCallBack(bean, afterUseCallBack,data));
		spawn = CCSpawn.actions(lightTagAcn,itemTagAcn);
		// The order is fixed: light and item animate together, a 2 s hold follows, then cleanup,
		// then the DB update and callback.
		CCSequence seque = CCSequence.actions(spawn,CCDelayTime.action(2f),removeCk, useItemCk);
		// The sequence runs on the layer itself; CCTargetAction points each part at its own
		// sprite.
		parent.runAction(seque);

		//5.layer add sprite
		parent.addChild(itemSp,Integer.MAX_VALUE);
		parent.addChild(effectLight,Integer.MAX_VALUE-1);
		parent.addChild(mask,Integer.MAX_VALUE-2);
		
	}
	
	
	/**
	 * 使用后动画处理带回调
	 */
	public LogicalHandleCallBack updateToUseItemAnimWithCallBack( final CCGameLayer parent,final UserItemBean bean,final  LogicalHandleCallBack afterUseCallBack,final Object...data ) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					updateToUseItemAnimation(parent, bean, afterUseCallBack,data);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};

	}
	

	/**
	 * 显示水果武器
	 */
	public LogicalHandleCallBack onFruitWepnShowCallBack( final CCGameLayer parent ) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					//1.sprite
					final CGSize size = CGSize.make(268f, 253f);
					CCSprite leftWepn = parent.spriteByFrame("Item_UseEffect_Weapon.png");
					leftWepn.setAnchorPoint(0.5f, 0.5f);
					leftWepn.setPosition(-size.width ,-size.height);
					leftWepn.setFlipX(true);
					CCSprite rightWepn = parent.spriteByFrame("Item_UseEffect_Weapon.png");
					rightWepn.setAnchorPoint(0.5f, 0.5f);
					rightWepn.setPosition(800f+size.width, -size.height);
					
					//2.action
					//左移动
					CCMoveTo leftMoveTo_1 = CCMoveTo.action(1f,CGPoint.ccp(size.width*0.5f,size.height*0.5f));
					CCMoveTo leftMoveTo_2 = CCMoveTo.action(1f,CGPoint.ccp(79f,46f));
					CCSequence leftSeque = CCSequence.actions(leftMoveTo_1,leftMoveTo_2,CCDelayTime.action(0.5f),CCRemove.action());
					// The easing wraps the whole 2.5 s sequence, so the curve spans both moves and
					// is not applied to each move separately.
					CCEaseExponentialOut leftEeout = CCEaseExponentialOut.action(leftSeque);
					
					//右移动
					CCMoveTo rightMoveTo_1 = CCMoveTo.action(1f,CGPoint.ccp(800f-size.width*0.5f,size.height*0.5f));
					CCMoveTo rightMoveTo_2 = CCMoveTo.action(1f,CGPoint.ccp(721f,46f));
					CCSequence rightSeque = CCSequence.actions(rightMoveTo_1,rightMoveTo_2,CCDelayTime.action(0.5f),CCRemove.action());
					CCEaseExponentialOut rightEeout = CCEaseExponentialOut.action(rightSeque);
					
					leftWepn.runAction(leftEeout);
					rightWepn.runAction(rightEeout);
					
					//3.addchild
					parent.addChild(leftWepn,Integer.MAX_VALUE);
					parent.addChild(rightWepn,Integer.MAX_VALUE);
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
	
	
	/**
	 * 道具XGSY: 左右武器持续产生随机水果, 到时后移除
	 */
	public void productionFruitsByItemXgsy( final UserItemBean uItemBean, final CCGameLayer parent,final CCFruitCreator creator ) {
		//1.偏移量
		final CGSize size = CGSize.make(268f, 253f);
		//2.sprite
		final CCSprite wepnLeft = createFruitWepn(parent,creator,1);
		final CCSprite wepnRight = createFruitWepn(parent,creator,2);
		wepnLeft.setTag(69905);
		wepnRight.setTag(139810);
		
		//3.dt_time
		float dtTime = uItemBean.getItemAddByLv();
		//4.mask
		final CCSprite mask = CCUtil.asMaskOffSpriteByTagSize(ccColor3B.ccBLACK,0.75f,DeviceManager.defaultSize_);
		// At z 1 the mask stays below the weapons, which sit at Integer.MAX_VALUE.
		parent.addChild(mask,1);
		
		//5.Action
		CCEaseExponentialOut leftHidden = CCEaseExponentialOut.action(CCMoveTo.action(0.1f, CGPoint.ccp(-size.width, -size.height)));
		CCEaseExponentialOut rightHidden = CCEaseExponentialOut.action(CCMoveTo.action(0.1f, CGPoint.ccp(800f+size.width, -size.height)));
		CCTargetAction wepnLeftTagAcn = CCTargetAction.action(wepnLeft, leftHidden,CCRemove.action());
		CCTargetAction wepnRightTagAcn = CCTargetAction.action(wepnRight, rightHidden,CCRemove.action());
		CCTargetAction maskTagAcn = CCTargetAction.action(mask,CCRemove.action());
		CCSpawn spawn = CCSpawn.actions(wepnLeftTagAcn,wepnRightTagAcn,maskTagAcn);
		CCSequence seque = CCSequence.actions(CCDelayTime.action(dtTime),spawn);
		parent.runAction(seque);
	}
	
	//总逻辑处理
	public LogicalHandleCallBack pdnFruitsByItemXgsyWithCallBack( final UserItemBean uItemBean, final CCGameLayer parent,final CCFruitCreator creator ) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				try {
					productionFruitsByItemXgsy( uItemBean,parent,creator );
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);	
				}
			}
		};
	}
	
	
	/** 创建武器,总武器
	 * @param dir 1 左 , 2 右
	 */
	private CCSprite createFruitWepn(final CCGameLayer parent,final CCFruitCreator creator,final int dir){
		//1.sprite
		final CCSprite wepn = parent.spriteByFrame("Item_UseEffect_Weapon.png");
		final CGSize size = wepn.getContentSizeRef();
		// dir 1 rests at x 79; any other value is treated as the right side at x 721.
		final CGPoint toBornPos = CGPoint.ccp((dir==1?79f:721f), 46f);
		// The recoil kicks the left weapon right and up, and the right weapon left and up, by 10%
		// of the sprite's content size.
		CGPoint byFirePos = CGPoint.ccp((dir==1?size.width*0.1f:-size.width*0.1f), size.height*0.1f);
		wepn.setAnchorPoint(0.5f, 0.5f);
		wepn.setPosition(toBornPos);
		//子动画
		final ArrayList<CCSpriteFrame> frames = parent.getSpriteFrames("Item_UseEffect_Weapon_Fire_", ".png",1,5);
		final CCSprite fireLight = parent.spriteByFrame("Item_UseEffect_Weapon_Fire_1.png");
		fireLight.setAnchorPoint(0.5f, 0.5f);
		// This position is in the weapon's own coordinates, so the flash sits at the muzzle end
		// for each side.
		fireLight.setPosition((dir==1?228f:41f), 217f);
		wepn.addChild(fireLight);
		if(dir==1)wepn.setFlipX(true);
		
		//2.action
		final  CCMoveBy moveBy = CCMoveBy.action(0.09375f, byFirePos);
		// CCPlace snaps the weapon back to its rest point each cycle, so drift from the move and
		// its reverse cannot build up.
		final CCPlace restore = CCPlace.action(toBornPos);
		final CCAnimate anmte = CCAnimate.action(CCAnimation.animation("", 0.05f,frames),false);
		final CCTargetAction fireLightTagAcn = CCTargetAction.action(fireLight, anmte);
		final CCLogicalCallBack createFruitCk = CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				createFruitByItemXgsy(creator,wepn,dir);
			}
		});
		// One cycle runs: recoil over 0.09375 s, flash, a 0.05 s pause, throw one fruit, move
		// back, snap to rest. The cycle repeats until the weapon is removed.
		CCRepeatForever forever = CCRepeatForever.action(
				//后坐力效果
				CCEaseExponentialOut.action(
						CCSequence.actions(moveBy,fireLightTagAcn,
								CCDelayTime.action(0.05f),createFruitCk,
								moveBy.reverse(),restore)));

		wepn.runAction(forever);

		//3.addChild
		parent.addChild(wepn,Integer.MAX_VALUE);
		return wepn;
	}
	
	/**
	 * 产生随机水果,水果组件
	 */
	private void createFruitByItemXgsy(final CCFruitCreator creator,final CCSprite wepn, int wepnDir) {
		// Builds the throw parameters from the weapon's current position, then creates, registers
		// and launches the fruit in that order.
		final ArrayBean ayBean = createAyBeanByWepn( wepn, wepnDir );
		CCSprite fruit = creator.createFruit(ayBean);
		creator.addProducteNode(fruit);
		creator.runThrowProduceNodeAction(fruit,ayBean);
	}
	

	/**
	 * 根据武器产生Bean
	 */
	private ArrayBean createAyBeanByWepn( final CCSprite wepn, int wepnDir ) {
		CGPoint wepnPos = wepn.getPosition();
		//1.随机水果
		int start = FruitDao.FRUIT_NORMAL_ID_ARRAY[0];
		int end = FruitDao.FRUIT_NORMAL_ID_ARRAY[1];
		// The muzzle point below sits 39 px toward the centre and 37 px above the weapon. For the
		// left weapon at rest (79,46) this gives "118.0,83.0".
		int fruitId = MathUtils.random(start, end);
		//2.水果枪口位置
		String start_pos = (wepnPos.x+(wepnDir==1?39:-39))+","+(wepnPos.y+37);
		//3.落点规则(固定取第一种)
		MathUtils.random(0, 1);
		// The rule is fixed at 0, so drop_Pos always takes the ground point and never the
		// left-edge point.
		int randomRule = 0;
		//4.落点范围
		float pos_min_x = (wepnDir==1?400f:0f);
		float pos_max_x = (wepnDir==1?480f:400f);
		String toY_drop_Pos = MathUtils.random(pos_min_x, pos_max_x)+","+(0f);
		String toX_drop_Pos = (0f)+","+MathUtils.random(0f, 480f);
		String drop_Pos = randomRule == 0 ? toY_drop_Pos :toX_drop_Pos;
		//最高点
		String highPos = MathUtils.random(240f, 380f)+"";
		//5.上下时间
		float updn_time = MathUtils.random(1.2f,1.3f);
		
		// The peak height is a single random value from 240 to 380 stored as text, and the
		// rise-and-fall time is 1.2 to 1.3 s.
		return createBean(fruitId,start_pos,drop_Pos,highPos,updn_time);
	}
	
	/**
	 * Positions are stored as "x,y" strings. The matching FruitBean is looked up in the FruitDao
	 * cache by the same fruit id.
	 */
	private ArrayBean createBean( int fruitId,String start_pos,String drop_pos,String highPos,float updn_time ) {
		ArrayBean bean = new ArrayBean();
		bean.setFruit_id(fruitId);
		bean.setStart_pos(start_pos);
		bean.setHigh_pos(highPos);
		bean.setDrop_pos(drop_pos);
		bean.setUpdn_time(updn_time);
		bean.setFruitBean((FruitBean)FruitDao.dao().object4Cache(bean.getFruit_id()));
		return bean;
	}
	
}
