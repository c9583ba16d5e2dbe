/*
 * Holds an unlock-service response in which three fields carry nested JSON as plain strings. Each
 * getter parses its string with a new Gson on every call, so changes to a returned object are not
 * kept. A null string yields null. status_servico is mapped directly by the outer Gson pass.
 */
package com.norlevik.desbloqueiodecartao.model;

import com.google.gson.Gson;

public class DesbloqueioDeCartaoModel {
	
	private String validacao_senha;
	private String codigo_seguranca;
	private String desbloqueio;
	private StatusServico status_servico;
	
	public ValidacaoSenha getValidacaoSenha(){
		
		return new Gson().fromJson(validacao_senha, ValidacaoSenha.class);
	}
	
	public ValidacaoCvv getValidacaoCvv(){
		
		return new Gson().fromJson(codigo_seguranca, ValidacaoCvv.class);
	}
	
	public Desbloqueio getDesbloqueio(){
		
		return new Gson().fromJson(desbloqueio, Desbloqueio.class);
	}
	
	public StatusServico getStatusServico(){
		
		return status_servico;
	}
	
	public class ValidacaoSenha{
		
		private String codigo;
		private String mensagem;
		
		public String getCodigo(){
			
			return codigo;
		}
		
		public String getMensagem(){
			
			return mensagem;
		}
	}
	
	public class ValidacaoCvv{
		
		private String codigo_retorno;
		private String mensagem_retorno;
		
		/**
		 * The codigo_retorno and mensagem_retorno fields are exposed under the same getter names
		 * as the other nested types.
		 */
		public String getCodigo(){
			
			return codigo_retorno;
		}
		
		public String getMensagem(){
			
			return mensagem_retorno;
		}
	}
	
	public class Desbloqueio{
		
		private String codigo;
		private String descricao;
		
		public String getCodigo(){
			
			return codigo;
		}
		
		public String getMensagem(){
			
			return descricao;
		}
	}
	
	public class StatusServico{
		
		private Boolean sucesso;
		private String data_requisicao;
		
		public Boolean getSucesso(){
			return sucesso;
		}
		
		public String getDataRequisicao(){
			
			return data_requisicao;
		}
	}

}
