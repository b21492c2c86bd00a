/*
 * Lets the user pick an app language from a radio group and save it through the shared main view
 * model. The view model's current language checks the initial button, a change listener records
 * the picked Constants.Language, and the save button hands it to the view model, which on success
 * caches the prior value and publishes the new one.
 */
package com.mirovo.printer.ui.language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.mirovo.printer.R;
import com.mirovo.printer.ui.BaseMvpFragment;
import com.mirovo.printer.utils.Constants;

public class LanguageFragment extends BaseMvpFragment {
    @BindView(R.id.rg_language)
    RadioGroup rgLanguage;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Set only by the change listener below, so it holds the user's last pick, not the initially
     * shown language.
     */
    private Constants.Language language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.language_fragment, container, false);
    }

    @Override
    public void initView(View parentView) {
        // Select the radio button matching the stored language code
        switch (mainViewModel.getLanguage().getValue().language) {
            case 0:
                rgLanguage.check(R.id.rb_system);
                break;
            case 1:
                rgLanguage.check(R.id.rb_chinese);
                break;
            case 2:
                rgLanguage.check(R.id.rb_english);
                break;
            case 3:
                rgLanguage.check(R.id.rb_japanese);
                break;
        }

        // Attached after the initial check, so that check does not assign language.
        rgLanguage.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.rb_chinese:
                    language = Constants.Language.chinese;
                    break;
                case R.id.rb_english:
                    language = Constants.Language.english;
                    break;
                case R.id.rb_japanese:
                    language = Constants.Language.japanese;
                    break;
                // rb_system and any unrecognised id both fall back to system.
                default:
                    language = Constants.Language.system;
                    break;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        mainViewModel.initLanguage(requireContext());
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked() {
        // State changes only after a successful save; the old value is cached before setLanguage
        // replaces it, since reading it afterwards would give the new language.
        if (mainViewModel.saveLanguage(requireContext(), language)) {
            mainViewModel.setCachedLanguage(mainViewModel.getLanguage().getValue());
            mainViewModel.setLanguage(language);
            Toast.makeText(getContext(), getString(R.string.language_saved), Toast.LENGTH_SHORT).show();
        }
    }
}
