/*
 * Shows one assistant card inside a host frame and sends taps on it to a listener. bindData either
 * hides the frame, or inflates the card layout on first use and binds its views, then fills them
 * from AssistData. It also installs a tap handler that picks a listener call from the consult-mode
 * flag, the online flag and whether an assistant is present. The frame, the two mode flags and the
 * listener are fixed at construction and shared by every bind.
 */
package com.elvelin.framework.good.detail_v3.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.GoodDetailV3AssistDialog;
import com.elvelin.framework.good.detail_v3.data.AssistInfo;
import com.elvelin.framework.good.detail_v3.data.AssistData;
import com.elvelin.framework.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class AssistVH {
    /**
     * Empty implementation of every callback, for hosts that want taps on the card to do nothing.
     */
    public static class NoOpListener implements Listener {

        @Override
        public void communicate(String label, AssistInfo info) {
        }

        @Override
        public void onOpenAssitDialog(String label, AssistInfo assistInfo) {

        }

        @Override
        public void onOpenAssistsDialog() {

        }
    }

    /**
     * Adds the two dialog-opening callbacks to communicate(label, info), which comes from the
     * dialog's listener type.
     */
    public interface Listener extends GoodDetailV3AssistDialog.CommunicateListner {
        void onOpenAssistsDialog();

        void onOpenAssitDialog(String title,AssistInfo info);
    }

    /**
     * Host container passed in by the caller and not bound by id; the bound views below stay null
     * until the first visible bindData inflates the layout into it.
     */
    FrameLayout frame;
    @BindView(R.id.portrait)
    SimpleDraweeView portrait;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.type)
    TextView type;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.content)
    View content;

    /**
     * Changes both the action text and the tap routing; showLabel only decides whether that text
     * is shown.
     */
    boolean consultMode;
    boolean showLabel;
    Listener listener;


    public AssistVH(FrameLayout frame, boolean consultMode, boolean showLabel,Listener listener) {
        this.frame = frame;
        this.consultMode = consultMode;
        this.showLabel = showLabel;
        this.listener = listener;
    }

    public void bindData(final boolean consultProductNotValid,final AssistData data) {
        AssistInfo assist = data==null?null:data.assistInfo;

        // With no assistant and consultProductNotValid false, the card is hidden and no tap
        // handler is installed; with consultProductNotValid true, an empty card that prompts for a
        // choice is shown instead.
        if (assist==null && !consultProductNotValid) {
            this.frame.setVisibility(View.GONE);
        } else {
            // a missing online flag counts as online
            boolean online = data!=null && data.online!=null?data.online:true;

            this.frame.setVisibility(View.VISIBLE);

            // Inflation and binding run only while the frame is empty, so a later bind reuses the
            // same views instead of adding a second card.
            if (this.frame.getChildCount()==0) {
                LayoutInflater.from(this.frame.getContext()).inflate(R.layout.ui_good_detail_v3_assist, this.frame, true);
                ButterKnife.bind(this,this.frame);
            }

            int rightCompoundDrawable = R.drawable.ico_more4;

            if (assist!=null) {
                // A null or unrecognised type leaves level at 0, which clears the badge image.
                int level = 0;
                if ("白银顾问".equals(assist.type)) {
                    level = R.drawable.gbaiyin;
                } else if ("铂金顾问".equals(assist.type)) {
                    level = R.drawable.gbojin;
                } else if ("金牌顾问".equals(assist.type)) {
                    level = R.drawable.gjinpai;
                } else if ("钻石顾问".equals(assist.type)) {
                    level = R.drawable.gzuanshi;
                }

                ImageLoader.load(portrait,assist.portrait, portrait.getWidth(),portrait.getHeight());
                img.setImageResource(level);
                name.setText(assist.name);
                type.setText(assist.type);
                info.setText(assist.info);

                // For example, consult mode and online gives the consult text with the tiao2
                // arrow; non-consult and offline gives the switch text with the default arrow;
                // non-consult and online clears both; consult and offline keeps only the default
                // arrow.
                if (online || !this.consultMode) {
                    if (this.consultMode) {
                        // With showLabel false the arrow still shows but the text is dropped.
                        tv.setText(this.showLabel?"去咨询":null);
                        rightCompoundDrawable = R.drawable.tiao2;
                    } else if (!online) {
                        tv.setText(this.showLabel?"切换":null);
                    } else {
                        tv.setText(null);
                        rightCompoundDrawable = 0;
                    }
                } else {
                    tv.setText(null);
                }

                tv.setCompoundDrawablesWithIntrinsicBounds(0,0,rightCompoundDrawable,0);
            } else {
                // Every field is cleared because the views are reused and may still hold an
                // earlier assistant.
                portrait.setImageURI("");
                img.setImageResource(0);
                name.setText(null);
                type.setText(null);
                info.setText(null);
                tv.setText("请选择您的专属顾问");
                tv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_more4,0);
            }

            // Snapshots for the click handler; each bind installs a new handler, so a tap acts
            // only on the latest data.
            boolean onlineCopy = online;
            final AssistInfo assistCopy = assist;

            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        // Offline in consult mode opens the single-assistant dialog, or the list
                        // when none is set; online in consult mode communicates with the current
                        // assistant; offline outside consult mode opens the list; online outside
                        // consult mode does nothing.
                        if (!onlineCopy && AssistVH.this.consultMode==true) {
                            if (assistCopy!=null) {
                                // data.label is only read when assistCopy is non-null, and that
                                // requires data to have been non-null at bind time.
                                listener.onOpenAssitDialog(data.label,assistCopy);
                            } else {
                                listener.onOpenAssistsDialog();
                            }
                        } else {
                            if(AssistVH.this.consultMode == true){
                                if(assistCopy!=null) {
                                    listener.communicate(data.label, assistCopy);
                                }
                            }else{
                                if(onlineCopy == false){
                                    listener.onOpenAssistsDialog();
                                }
                            }
                        }
                    }
                }
            });

        }
    }
}
