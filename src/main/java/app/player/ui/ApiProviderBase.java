/*
 * Keeps the EncryptedStorage adapter for subclasses, which still implement getApi.
 */
package app.player.ui;

public abstract class ApiProviderBase implements ApiProvider{
  protected final EncryptedStorage api;

  public ApiProviderBase(EncryptedStorage api){
    this.api = api;
  }
}
