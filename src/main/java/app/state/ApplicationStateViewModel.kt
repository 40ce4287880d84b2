/*
 * Declares an application-scoped view model whose body adds nothing; it only passes its
 * constructor arguments to BaseAndroidViewModel.
 */
package app.state

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.BaseAndroidViewModel

class ApplicationStateViewModel(application : Application, savedStateHandle: SavedStateHandle) : BaseAndroidViewModel(
    application, savedStateHandle
)
