package presenter;

import contract.TutoriaListContract;

/**
 * Tutorial list: the list is static, so the presenter only holds the view.
 */
public class TutoriaListPresenter implements TutoriaListContract.Presenter {

    private TutoriaListContract.View view;

    @Override
    public void attachView(TutoriaListContract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }
}
