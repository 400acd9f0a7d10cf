/*
 * Answers the image-info request by asking the image store for its version and writing that into
 * the output. The input is never read, so NO_INPUT is enough.
 */
package com.velvera.ssm.superdiag.usecase.getdiagimage;

import com.velvera.ssm.superdiag.iso.SuperDiagImageStore;

public class GetSuperDiagImageInfoInteractorImpl implements GetSuperDiagImageInfoInteractor {
    private SuperDiagImageStore superDiagImageStore;

    public GetSuperDiagImageInfoInteractorImpl(SuperDiagImageStore superDiagImageStore) {
        this.superDiagImageStore = superDiagImageStore;
    }

    @Override
    public void execute(GetSuperDiagImageInfoInput input, GetSuperDiagImageInfoOutput output) {
        output.setVersion(superDiagImageStore.getImageVersion());
    }
}
