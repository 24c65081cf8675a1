/*
 * Wires the header row's holder to its views. The constructor looks up the three top-ranked slots
 * in the inflated header layout, each with a clickable root, portrait, name, money text and label
 * image, and unbind releases them. ButterKnife.bind in the holder's constructor finds this class
 * by its name and runs the constructor, so the holder's fields are set before its bind is ever
 * called.
 */
package com.elvelin.framework.play2earn.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class PlayToEarnRankAdapter$RankHeaderHolder_ViewBinding implements Unbinder {

    /**
     * Holds the holder only while bound; null means unbind has already run, which is how a second
     * unbind is detected.
     */
    private PlayToEarnRankAdapter.RankHeaderHolder target;

    @UiThread
    public PlayToEarnRankAdapter$RankHeaderHolder_ViewBinding(PlayToEarnRankAdapter.RankHeaderHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source, so a header layout missing any of
        // these fifteen views fails when the holder is built rather than later in bind.
        target.root1 = Utils.findRequiredView(source, R.id.root1, "field 'root1'");
        target.root2 = Utils.findRequiredView(source, R.id.root2, "field 'root2'");
        target.root3 = Utils.findRequiredView(source, R.id.root3, "field 'root3'");
        // The typed lookups also check the view's class, so a portrait or label image replaced by
        // a plain view in the layout fails here too.
        target.portrait1 = Utils.findRequiredViewAsType(source, R.id.portrait1, "field 'portrait1'", SimpleDraweeView.class);
        target.portrait2 = Utils.findRequiredViewAsType(source, R.id.portrait2, "field 'portrait2'", SimpleDraweeView.class);
        target.portrait3 = Utils.findRequiredViewAsType(source, R.id.portrait3, "field 'portrait3'", SimpleDraweeView.class);
        target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
        target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
        target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", TextView.class);
        target.money1 = Utils.findRequiredViewAsType(source, R.id.money1, "field 'money1'", TextView.class);
        target.money2 = Utils.findRequiredViewAsType(source, R.id.money2, "field 'money2'", TextView.class);
        target.money3 = Utils.findRequiredViewAsType(source, R.id.money3, "field 'money3'", TextView.class);
        target.ivAct1 = Utils.findRequiredViewAsType(source, R.id.ivAct1, "field 'ivAct1'", SimpleDraweeView.class);
        target.ivAct2 = Utils.findRequiredViewAsType(source, R.id.ivAct2, "field 'ivAct2'", SimpleDraweeView.class);
        target.ivAct3 = Utils.findRequiredViewAsType(source, R.id.ivAct3, "field 'ivAct3'", SimpleDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the target into a local before clearing the field, so the views can still be
        // nulled below; a second call finds null and throws.
        PlayToEarnRankAdapter.RankHeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root1 = null;
        target.root2 = null;
        target.root3 = null;
        target.portrait1 = null;
        target.portrait2 = null;
        target.portrait3 = null;
        target.name1 = null;
        target.name2 = null;
        target.name3 = null;
        target.money1 = null;
        target.money2 = null;
        target.money3 = null;
        target.ivAct1 = null;
        target.ivAct2 = null;
        target.ivAct3 = null;
    }
}
