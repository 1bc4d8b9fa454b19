package org.belroto.android.ui;

/**
 * 可重用的适配器项
 *
 */
public abstract class ASAdapterItem extends ASLayout {

	/** 可重用的适配器项位于的列表索引 */
	private int mPosition = -1;

	/**
	 * 更新项目
	 * @param position 项目位于的列表索引
	 */
	public void update(int position) {
		// The position is stored before onUpdate so subclasses can read it through getPosition
		// during the update.
		mPosition = position;
		onUpdate(position);
	}

	/**
	 * 获取项目位于列表索引
	 */
	public int getPosition() {
		return mPosition;
	}

	/** 子类重写, 更新每一个可重用的项目, 通过请调用{@link ASAdapterItem#getContentView()}来获取项目View引用 */
	protected abstract void onUpdate(int position);
}
