// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.bridge.mtop): the member offers answered.
package com.yunos.tvhelper.ui.bridge.mtop;

import java.util.List;

public class MtopMemberSceneResp {
    private ResultModel resultModel;

    public ResultModel getResultModel() {
        return resultModel;
    }

    public static class ResultModel {
        private List<Model> models;

        public List<Model> getModels() {
            return models;
        }
    }

    public static class Model {
        private String title;
        private String uri;

        public String getTitle() {
            return title;
        }

        public String getUri() {
            return uri;
        }
    }
}
