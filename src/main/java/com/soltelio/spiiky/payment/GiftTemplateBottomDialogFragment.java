/*
 * Shows a gift template's large image in a bottom sheet with a close button. newInstance puts the
 * template into the arguments under "model", onCreate reads it back, and onViewCreated has Picasso
 * load the image URL into the image view.
 */
package com.soltelio.spiiky.payment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.soltelio.spiiky.Data.GiftTemplate;
import com.soltelio.spiiky.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class GiftTemplateBottomDialogFragment extends BottomSheetDialogFragment {

    private GiftTemplate template;

    public static GiftTemplateBottomDialogFragment newInstance(GiftTemplate data) {
        GiftTemplateBottomDialogFragment fragment = new GiftTemplateBottomDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("model");
            // A missing argument or a value of another type leaves template null, so onViewCreated
            // loads no image and the sheet still opens.
            if(serializable instanceof GiftTemplate){
                template = (GiftTemplate)serializable;
            }
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_email_template, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the sheet close even after the host's state has
                // been saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        if(template != null){
            ImageView iv = view.findViewById(R.id.image);
            Uri uri = Uri.parse(template.getImageBigUrl());
            Picasso.get().load(uri).into(iv);
        }
    }

}
