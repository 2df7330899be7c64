/*
 * Loads a paged list of medals through MainApi and hands each result to a MedalListView, and also
 * fetches the details of a single medal. refresh and loadMore both go through the shared
 * listCallback, which merges each page into the accumulated medals list. A null medal list inside
 * medalsList is the signal to start over. medalType and userId come from initFromUrl or setUserId
 * and must be set before a request. loadMedalDetail uses userId to fetch one medal and show it.
 */
package app.medal;

import app.api.MainApi;
import app.api.ServiceLocator;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Medals;
import com.module.medal.R;

import java.util.ArrayList;
import java.util.List;

import app.image.BaseUserActivity;
import app.view.BaseView;

public class MedalListPresenter extends BaseUserActivity {

    public MainApi dataManager;
    public MedalListView view;
    public List<Medals> medals;
    public MedalsListP medalsList;
    /**
     * Stays "normal" until initFromUrl replaces it with the whole url string.
     */
    public String medalType = "normal";
    public String userId;

    public MedalListPresenter(MedalListView view) {
        this.view = view;
        dataManager = ServiceLocator.getMainApi();
        medals = new ArrayList<>();
        medalsList = new MedalsListP();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void refresh() {
        // Setting the medals to null tells listCallback to clear the accumulated list before
        // adding the new page; without this, a refresh would append to the old entries.
        medalsList.setMedals(null);
        view.showProgress();
        dataManager.saveMedalsByName(medalType, medalsList, listCallback);
    }

    public List<Medals> getMedals2() {
        return medals;
    }

    public MedalsListP getMedalsList() {
        return medalsList;
    }
    public void initFromUrl(String url) {
        medalType = url;
        ClientUrl clientUrl = new ClientUrl(url);
        this.userId = clientUrl.getQuery("user_id");
    }

    public void loadMore() {
        // On the last page no request is sent, but the view's loading state still has to be ended,
        // so finishLoadingLater ends it after 200 ms.
        if (medalsList.isLastPaged()) {
            finishLoadingLater();
        } else {
            dataManager.saveMedalsByName(medalType, medalsList, listCallback);
        }
    }

    /**
     * Shared by refresh and loadMore. After a refresh medalsList holds null medals, so the list is
     * cleared. After a later page the previous response holds medals, so the new ones are
     * appended.
     */
    public RequestDataCallback<MedalsListP> listCallback = new RequestDataCallback<MedalsListP>(false,true,this){
        @Override
        public void dataCallback(MedalsListP p) {
            view.requestDataFinish();
            if (MedalListPresenter.this.checkCallbackData(p, true)) {
                if (p.isSuccess()) {
                    if (medalsList.getMedals() == null) {
                        medals.clear();
                    }
                    // The response replaces medalsList, so the next loadMore passes this page's
                    // object back to saveMedalsByName.
                    medalsList = p;
                    if (p.getMedals() != null) {
                        medals.addAll(p.getMedals());
                    }
                    view.showMedalsList(p);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    /**
     * Returns null when nothing has loaded yet.
     */
    public Medals getMedal(int position) {
        if (medals != null && medals.size() > 0) {
            return medals.get(position);
        }
        return null;
    }

    /**
     * 查看勋章详情
     */
    public void loadMedalDetail(int medalID) {
        view.showProgress(R.string.loading, false, true);
        dataManager.fetchMedal(userId, String.valueOf(medalID),
                new RequestDataCallback<Medals>(false,true,this){
                    @Override
                    public void dataCallback(Medals thisMedal) {
                        view.requestDataFinish();
                        if (MedalListPresenter.this.checkCallbackData(thisMedal, true)) {
                            if (thisMedal.isSuccess()) {
                                // userId must be numeric text here, because it is parsed to an int
                                // and stored on the medal.
                                thisMedal.setUserid(Integer.parseInt(userId));
                                view.showMedalDetail(thisMedal);
                            } else {
                                view.showToast(thisMedal.getError_reason());
                            }
                        }
                    }
                });
    }

    public void finishLoadingLater() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200L);
    }
}
