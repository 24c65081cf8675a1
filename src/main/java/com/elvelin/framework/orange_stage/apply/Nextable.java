package com.elvelin.framework.orange_stage.apply;

public interface Nextable {
    void onNext();
}
