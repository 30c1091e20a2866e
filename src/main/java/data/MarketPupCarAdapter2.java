package data;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import bean.GoodsBean;

import frament.FramentOrder4;

import java.util.List;

/**
 * The cart popup rows of the shop screen: PupCarAdapter4's rows, whose + and - go to
 * FramentOrder4.handler the way it reads them: a plain line as arg1 33 / 34 with its goods id, a
 * line with a spec as 35 / 36 with the line itself.
 */
public class MarketPupCarAdapter2 extends PupCarAdapter4 {

	public MarketPupCarAdapter2(Context c, List<GoodsBean> listbean) {
		super(c, listbean);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		final GoodsBean bean = getList().get(position);
		final boolean spec = bean.getGgid() != null;
		Holder holder = (Holder) view.getTag();
		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(spec ? 35 : 33, spec ? bean : bean.getId());
			}
		});
		holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(spec ? 36 : 34, spec ? bean : bean.getId());
			}
		});
		return view;
	}

	private static void send(int code, Object what) {
		Message msg = new Message();
		msg.arg1 = code;
		msg.obj = what;
		FramentOrder4.handler.sendMessage(msg);
	}
}
