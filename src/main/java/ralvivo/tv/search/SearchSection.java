package ralvivo.tv.search;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.tellato.xmedia.elements.ElementGlobalContentsInfo;

import java.util.ArrayList;

import mn.ralvivo.tv.callback.KeyCallback;
import mn.ralvivo.tv.util.ViewAnimUtils;

/**
 * Тус бүрийн контентын компонент ямар төрлийн
 * өгөгдөл гаргаж байгаагас үл хамаарч хийгдэх
 * нийтлэг үйлчилгээний функцыг хэрэгжүүлнэ
 */
public abstract class SearchSection implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    /** Дэлгэцийн утга */
    protected Activity activity;
    /** Контекст зарлана */
    protected Context context;
    /** Контентын агуулах контейнер */
    protected View view;
    /** Контентын агуулах хуудас доторх өөрийн байрлал */
    protected int index;
    /** Сүүлийн контентын байрлал */
    protected int lastIndex;
    /** Товчны дохиог дамжуулах интерфэйс */
    protected KeyCallback keyListener;
    /**
     * Set here only for app results; the other sections set it in their own constructors. It is
     * both the grid size and the id of the right-edge item plus one.
     */
    protected int itemCount;

    protected boolean active = false;

    /** VOD хайлтын үр дүн */
    protected ArrayList<ElementGlobalContentsInfo> contents;
    /** Апп хайлтын үр дүн */
    protected ArrayList<AppsSection.AppInfo> items;

	/**
	 * Remembers that the last left or right press already hit an edge. The next press at that edge
	 * is then consumed without shaking again.
	 */
	private boolean edgeReached = false;

	/**
	 * Group type 0 supplies movie contents and type 1 supplies apps, which also sets itemCount.
	 * Any other type leaves both lists null, so those subclasses must load their own data.
	 */
	public SearchSection(Activity activity, Context context, View view, XMSearchActivity.SearchResultGroup group, KeyCallback keyListener) {
		this.activity = activity;
		this.context = context;
		this.view = view;
		if (group.type == 0) {
            contents = group.movies.contents;
		} else if (group.type == 1) { // Аппс гэж үзнэ
			items = group.apps;
			itemCount = items.size();
		}
        this.keyListener = keyListener;
	}

    /** Интерфэйс агуулагчаа гүйцээнэ */
    protected abstract void setup();

    /** Интрфэйс дотор өөрийн байгаа байрлалаар байгаагаа зарлана */
    public final void setPosition(int index, int lastIndex) {
        this.index = index;
        this.lastIndex = lastIndex;
    }

    /** Тухайн section хуудасны элемэнтүүдийн дотроос хамгийн эхний элемэнтийг сонгож өгнө */
    protected abstract void focusFirst();

    /** Сонгох боломжтой хамгийн төгсгөл жирийн байрлалдаа шилжинэ */
    protected abstract void focusLast();

    /** Интерфэйсээ нууна */
    protected abstract void hide();

	@Override
	public void onClick(View v) {
		
	}

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            ViewAnimUtils.pulse(v);
        }else {
            ViewAnimUtils.reversePulse(v);
        }
    }

    
	/**
	 * Returning true consumes the key. Returning false lets the view system move focus or handle
	 * the key itself.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Зөвхөн товч дарах үйлдлийг боловсруулна
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Key-up is ignored, so each press (and each auto-repeat) acts once, on key-down.
			return false;
		}

		boolean handled = false;
		Animation anim = null;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

                // Sections below the second row forward BACK unchanged. The second row (index 1)
                // turns BACK into UP. The first row falls through and returns false, so the system
                // handles BACK.
                if(index > 1) {
                    if(keyListener != null) {
                        return keyListener.onKeyEvent(v, keyCode);
                    }
				}
				else if (index == 1) {
					if (keyListener != null) {
						return keyListener.onKeyEvent(v, KeyEvent.KEYCODE_DPAD_UP);
					}
				}
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Ирмэг дээр эхний даралтад чичиргээ харуулж, дараагийн даралтыг залгина
				if (v.getId() == 0) {
					// Adapters set each item's id to its bound position, so id 0 is the first
					// item. A second press at the edge is swallowed without animation, so shakes
					// alternate with silent presses.
					if (edgeReached) {
						edgeReached = false;
						return true;
					}
					edgeReached = true;
					handled = true;
					anim = ViewAnimUtils.getShakeHoriAnimation(context);
				} else {
					edgeReached = false;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Ирмэг дээр эхний даралтад чичиргээ харуулж, дараагийн даралтыг залгина
				if (v.getId() == itemCount - 1) {
					// Id itemCount - 1 is the last item. For example, 5 items gives a right edge
					// at id 4.
					if (edgeReached) {
						edgeReached = false;
						return true;
					}
					edgeReached = true;
					handled = true;
					anim = ViewAnimUtils.getShakeHoriAnimation(context);
				} else {
					edgeReached = false;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
                edgeReached = false;
                // In the second row, UP goes to the callback and is consumed whatever the callback
                // returns.
                if(index == 1) {
                    if(keyListener != null) {
                        keyListener.onKeyEvent(v, keyCode);
                    }
                    return true;
                }
                break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				edgeReached = false;
				// Only the bottom row shakes on DOWN. Other rows return false so focus can move
				// down.
				if (index == lastIndex) {
					handled = true;

					anim = ViewAnimUtils.getShakeVerAnimation(context);
				}
				break;
			default:
                edgeReached = false;
				break;
		}

		// anim is always set whenever handled is true, so it is never null here.
		if (handled) {
			v.startAnimation(anim);
			return true;
		}
		return false;
	}

}
