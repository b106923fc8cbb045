/*
 * Mirrors one box status entry as it appears in JSON and converts between that shape and
 * BoxStatusResponse objects. The batch responses parse data arrays into this type and call the
 * list converter, then build instances again when serializing. Because of this round trip, the
 * field names here fix the JSON keys.
 */
package com.milavan.cabinet.hardware.common.response.locker;

import java.util.ArrayList;
import java.util.List;

public class BoxStatusResponseJsonTransferModel {
    public int errorCode; //状态码
    public String errorMessage;//异常信息
    public BoxStatusData boxStatusData;

    public static BoxStatusResponseJsonTransferModel transferToJsonTransferModel(BoxStatusResponse boxStatusResponse){
        BoxStatusResponseJsonTransferModel jsonTransferModel = new BoxStatusResponseJsonTransferModel();
        // Reads code, message, box number and door status through the abstract getters, so each
        // source subclass's own fallbacks apply. For example, a DefaultBoxStatusResponse holding
        // no data gives an empty box number and UNKNOW.
        jsonTransferModel.errorCode = boxStatusResponse.getCode();
        jsonTransferModel.errorMessage = boxStatusResponse.getMessage();
        jsonTransferModel.boxStatusData = new BoxStatusData();
        jsonTransferModel.boxStatusData.setBoxNo(boxStatusResponse.getBoxNo());
        jsonTransferModel.boxStatusData.setDoorStatus(boxStatusResponse.getDoorStatus());
        return jsonTransferModel;
    }

    public static BoxStatusResponse transferToBoxStatusResponse(BoxStatusResponseJsonTransferModel jsonTransferModel){
        DefaultBoxStatusResponse response = new DefaultBoxStatusResponse();
        response.setCode(jsonTransferModel.errorCode);
        response.setMessage(jsonTransferModel.errorMessage);
        response.setBoxStatusData(jsonTransferModel.boxStatusData);
        return response;
    }

    public static List<BoxStatusResponse> transferBoxStatusResponseList(List<BoxStatusResponseJsonTransferModel> transferModels){
        List<BoxStatusResponse> boxStatusResponseList = new ArrayList<>();
        for (BoxStatusResponseJsonTransferModel jsonTransferModel : transferModels) {
            boxStatusResponseList.add(transferToBoxStatusResponse(jsonTransferModel));
        }
        return boxStatusResponseList;
    }
}
